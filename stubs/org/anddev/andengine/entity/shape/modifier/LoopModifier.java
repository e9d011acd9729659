// Stand-in for AndEngine's LoopModifier: repeats its modifier pLoopCount times, or forever with -1.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class LoopModifier implements IShapeModifier {
	private final int mLoopCount;
	private final IShapeModifier mShapeModifier;
	private int mLoop;

	public LoopModifier(final int pLoopCount, final IShapeModifier pShapeModifier) {
		this.mLoopCount = pLoopCount;
		this.mShapeModifier = pShapeModifier;
	}

	@Override
	public float onUpdateShapeModifier(final float pSecondsElapsed, final IShape pShape) {
		float used = 0;
		while(used < pSecondsElapsed && !this.isFinished()) {
			used += this.mShapeModifier.onUpdateShapeModifier(pSecondsElapsed - used, pShape);
			if(this.mShapeModifier.isFinished()) {
				this.mLoop++;
				this.mShapeModifier.reset();
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount;
	}

	@Override
	public void reset() {
		this.mLoop = 0;
		this.mShapeModifier.reset();
	}
}
