// Stand-in for AndEngine's Entity: visibility, z-index and the per-tick onManagedUpdate; no rendering.
package org.anddev.andengine.entity;

public abstract class Entity {
	private boolean mVisible = true;
	private int mZIndex;

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	/** Called by the engine on every tick, visible or not. */
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
	}
}
