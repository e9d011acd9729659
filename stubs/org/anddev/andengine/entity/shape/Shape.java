// Stand-in for AndEngine's Shape: keeps position, size, scale, rotation, colour and runs its modifiers each tick; no rendering.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IShape pOtherShape) {
		this.setPosition(pOtherShape.getX(), pOtherShape.getY());
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	@Override
	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	/** The scaled box from (x, y), as the game lays shapes out. */
	public boolean contains(final float pX, final float pY) {
		// The box grows right and down from (x, y) with scale and ignores rotation, whereas
		// AndEngine scales and rotates about the shape's centre by default.
		return pX >= this.getX() && pX <= this.getX() + this.getWidthScaled() && pY >= this.getY() && pY <= this.getY() + this.getHeightScaled();
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		// This is an axis-aligned overlap test, whereas AndEngine checks rotated shapes by their
		// corner points.
		return this.getX() < pOtherShape.getX() + pOtherShape.getWidthScaled() && pOtherShape.getX() < this.getX() + this.getWidthScaled()
				&& this.getY() < pOtherShape.getY() + pOtherShape.getHeightScaled() && pOtherShape.getY() < this.getY() + this.getHeightScaled();
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Runs the modifiers; finished ones are dropped, ones added meanwhile start on the next tick. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final IShapeModifier shapeModifier : new ArrayList<IShapeModifier>(this.mShapeModifiers)) {
			shapeModifier.onUpdateShapeModifier(pSecondsElapsed, this);
			if(shapeModifier.isFinished()) {
				this.mShapeModifiers.remove(shapeModifier);
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
