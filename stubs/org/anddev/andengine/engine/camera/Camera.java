// Stand-in for AndEngine's Camera: keeps the visible area, centre and HUD, and converts touch coordinates; no rendering.
package org.anddev.andengine.engine.camera;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.input.touch.TouchEvent;

public class Camera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMaxX = pX + pWidth;
		this.mMinY = pY;
		this.mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMaxX() {
		return this.mMaxX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getMaxY() {
		return this.mMaxY;
	}

	public float getWidth() {
		return this.mMaxX - this.mMinX;
	}

	public float getHeight() {
		return this.mMaxY - this.mMinY;
	}

	public float getCenterX() {
		return (this.mMinX + this.mMaxX) / 2;
	}

	public float getCenterY() {
		return (this.mMinY + this.mMaxY) / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mMinX += dX;
		this.mMaxX += dX;
		this.mMinY += dY;
		this.mMaxY += dY;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if(pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	/** Called by a renderer only; there is none here. */
	public void onApplyMatrix(final GL10 pGL) {
	}

	/** Screen (camera) coordinates to scene coordinates: the visible area spans the unzoomed camera size. */
	public void convertSurfaceToSceneTouchEvent(final TouchEvent pTouchEvent) {
		// Touch coordinates are taken as already in unzoomed camera units and mapped onto the
		// visible area, whereas AndEngine's Camera divides by the surface width and height it is
		// passed.
		pTouchEvent.set(this.getMinX() + pTouchEvent.getX() * (this.getMaxX() - this.getMinX()) / (this.mMaxX - this.mMinX),
				this.getMinY() + pTouchEvent.getY() * (this.getMaxY() - this.getMinY()) / (this.mMaxY - this.mMinY));
	}

	public void convertSceneToCameraSceneTouchEvent(final TouchEvent pTouchEvent) {
		pTouchEvent.set((pTouchEvent.getX() - this.getMinX()) * (this.mMaxX - this.mMinX) / (this.getMaxX() - this.getMinX()),
				(pTouchEvent.getY() - this.getMinY()) * (this.mMaxY - this.mMinY) / (this.getMaxY() - this.getMinY()));
	}
}
