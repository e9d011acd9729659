// Stand-in for AndEngine's BoundCamera: keeps the centre inside the bounds when they are enabled; no rendering.
package org.anddev.andengine.engine.camera;

public class BoundCamera extends Camera {
	private boolean mBoundsEnabled;
	private float mBoundsMinX;
	private float mBoundsMaxX;
	private float mBoundsMinY;
	private float mBoundsMaxY;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
		this.mBoundsMinX = pBoundMinX;
		this.mBoundsMaxX = pBoundMaxX;
		this.mBoundsMinY = pBoundMinY;
		this.mBoundsMaxY = pBoundMaxY;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		if(this.mBoundsEnabled) {
			super.setCenter(bound(pCenterX, this.getWidth() / 2, this.mBoundsMinX, this.mBoundsMaxX),
					bound(pCenterY, this.getHeight() / 2, this.mBoundsMinY, this.mBoundsMaxY));
		} else {
			super.setCenter(pCenterX, pCenterY);
		}
	}

	/** The centre that keeps [center - half, center + half] inside [min, max]; the middle if it can't fit. */
	private static float bound(final float pCenter, final float pHalf, final float pMin, final float pMax) {
		if(pMax - pMin < 2 * pHalf) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pHalf, Math.min(pMax - pHalf, pCenter));
	}
}
