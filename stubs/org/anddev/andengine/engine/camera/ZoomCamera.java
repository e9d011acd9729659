// Stand-in for AndEngine's ZoomCamera: the visible area shrinks around the centre by the zoom factor; no rendering.
package org.anddev.andengine.engine.camera;

public class ZoomCamera extends BoundCamera {
	private float mZoomFactor = 1.0f;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.setCenter(this.getCenterX(), this.getCenterY());
	}

	@Override
	public float getWidth() {
		return super.getWidth() / this.mZoomFactor;
	}

	@Override
	public float getHeight() {
		return super.getHeight() / this.mZoomFactor;
	}

	@Override
	public float getMinX() {
		return this.getCenterX() - this.getWidth() / 2;
	}

	@Override
	public float getMaxX() {
		return this.getCenterX() + this.getWidth() / 2;
	}

	@Override
	public float getMinY() {
		return this.getCenterY() - this.getHeight() / 2;
	}

	@Override
	public float getMaxY() {
		return this.getCenterY() + this.getHeight() / 2;
	}
}
