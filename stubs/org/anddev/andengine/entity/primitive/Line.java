// Stand-in for AndEngine's Line: a shape spanning from (x1, y1) to (x2, y2); no rendering.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		// pLineWidth is ignored here; AndEngine keeps it.
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}
}
