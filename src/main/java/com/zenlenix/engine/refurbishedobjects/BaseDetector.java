package com.zenlenix.engine.refurbishedobjects;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Scene touch listener that can be switched off; while disabled every event is reported as not
 * consumed so the scene keeps dispatching it.
 */
public abstract class BaseDetector implements Scene.IOnSceneTouchListener {

	private boolean mEnabled = true;

	public boolean isEnabled() {
		return this.mEnabled;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
	}

	@Override
	/*returns true if the event was consumed, false if it was not consumed or the instance is disabled.*/
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		return this.onTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Final so subclasses cannot skip the enabled check; they implement onManagedTouchEvent
	 * instead.
	 */
	public final boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		if(this.mEnabled) {
			return this.onManagedTouchEvent(pSceneTouchEvent);
		} else {
			return false;
		}
	}

	/*if the event was consumed return true*/
	protected abstract boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent);
}
