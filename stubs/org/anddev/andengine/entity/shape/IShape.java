// Stand-in for AndEngine's IShape: what modifiers and collision tests need of a shape; no rendering.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

public interface IShape {
	public float getX();

	public float getY();

	public float getWidthScaled();

	public float getHeightScaled();

	public void setPosition(final float pX, final float pY);

	public void setScale(final float pScale);

	public void addShapeModifier(final IShapeModifier pShapeModifier);

	public boolean collidesWith(final IShape pOtherShape);
}
