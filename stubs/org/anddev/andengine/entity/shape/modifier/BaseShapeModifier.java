// Stand-in for AndEngine's timed shape modifier base: interpolates over its duration, then calls the listener once.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class BaseShapeModifier implements IShapeModifier {
	private final float mDuration;
	private final IShapeModifierListener mShapeModifierListener;
	private float mSecondsElapsed;
	private boolean mFinished;

	protected BaseShapeModifier(final float pDuration, final IShapeModifierListener pShapeModifierListener) {
		this.mDuration = pDuration;
		this.mShapeModifierListener = pShapeModifierListener;
	}

	@Override
	public float onUpdateShapeModifier(final float pSecondsElapsed, final IShape pShape) {
		if(this.mFinished) {
			return 0;
		}
		final float remaining = this.mDuration - this.mSecondsElapsed;
		final float used = Math.min(pSecondsElapsed, remaining);
		this.mFinished = used == remaining;
		this.mSecondsElapsed = this.mFinished ? this.mDuration : this.mSecondsElapsed + used;
		this.onSetValue(pShape, this.mFinished ? 1 : this.mSecondsElapsed / this.mDuration);
		if(this.mFinished && this.mShapeModifierListener != null) {
			this.mShapeModifierListener.onModifierFinished(this, pShape);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFinished = false;
	}

	/** pPercentageDone runs from 0 to 1 over the duration. */
	protected abstract void onSetValue(final IShape pShape, final float pPercentageDone);
}
