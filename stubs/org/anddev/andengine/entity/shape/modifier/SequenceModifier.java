// Stand-in for AndEngine's SequenceModifier: runs its modifiers one after the other.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceModifier implements IShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;

	public SequenceModifier(final IShapeModifier... pShapeModifiers) {
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public float onUpdateShapeModifier(final float pSecondsElapsed, final IShape pShape) {
		float used = 0;
		while(used < pSecondsElapsed && !this.isFinished()) {
			used += this.mShapeModifiers[this.mCurrentIndex].onUpdateShapeModifier(pSecondsElapsed - used, pShape);
			if(this.mShapeModifiers[this.mCurrentIndex].isFinished()) {
				this.mCurrentIndex++;
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mCurrentIndex == this.mShapeModifiers.length;
	}

	@Override
	public void reset() {
		this.mCurrentIndex = 0;
		for(final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}
}
