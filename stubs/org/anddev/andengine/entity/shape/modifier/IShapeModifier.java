// Stand-in for AndEngine's IShapeModifier: changes a shape over time and tells its listener when finished.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public interface IShapeModifier {
	/** Returns the seconds it used of pSecondsElapsed (less once it finishes). */
	public float onUpdateShapeModifier(final float pSecondsElapsed, final IShape pShape);

	public boolean isFinished();

	public void reset();

	public interface IShapeModifierListener {
		public void onModifierFinished(final IShapeModifier pShapeModifier, final IShape pShape);
	}
}
