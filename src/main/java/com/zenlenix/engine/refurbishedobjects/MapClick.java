/*
 * Detects a tap on the scene. A down event records the raw screen position, and the up event
 * measures how far the pointer moved. If both offsets stay within the threshold, it calls the
 * listener's onTap. It always returns false, so later scene touch listeners still receive every
 * event.
 */
package com.zenlenix.engine.refurbishedobjects;

import android.view.MotionEvent;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MapClick implements Scene.IOnSceneTouchListener
{
	public MapClick(IMapTapListener pMapListener) {
		this.mMapListener = pMapListener;
	}

	private final IMapTapListener mMapListener;
	private float lastX;
	private float lastY;
	private float deltaX;
	private float deltaY;
	private boolean touchDown = false;
	private int TRIGGER_TAPSPAN_MINIMUM_DISTANCE_DEFAULT = 5;

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent touchEvent) {
		// Raw coordinates are screen pixels rather than scene coordinates, so the tap distance
		// does not depend on the camera's zoom or scroll.
		final MotionEvent evt = touchEvent.getMotionEvent();
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchDown = true;
			this.lastX = evt.getRawX();
			this.lastY = evt.getRawY();
		}

		if (evt.getAction() == MotionEvent.ACTION_UP) {
			this.deltaX = evt.getRawX() - this.lastX;
			this.deltaY = evt.getRawY() - this.lastY;
			// Example: a down at (100,200) and an up at (104,195) give deltas 4 and -5, so onTap
			// fires; an up at (106,200) gives deltaX 6 and does not.
			if (this.IsTapped()) {
				this.mMapListener.onTap(this, touchEvent);
			}
		}
		return false;
	}

	private boolean IsTapped()
	{
		if (!this.touchDown)
			return false;//indicates that the user has not touch the screen at the first place

		// Both axes must stay within 5 pixels.
		return (deltaX <= TRIGGER_TAPSPAN_MINIMUM_DISTANCE_DEFAULT && deltaX >= -TRIGGER_TAPSPAN_MINIMUM_DISTANCE_DEFAULT)
			&& (deltaY <= TRIGGER_TAPSPAN_MINIMUM_DISTANCE_DEFAULT && deltaY >= -TRIGGER_TAPSPAN_MINIMUM_DISTANCE_DEFAULT);

	}

	/**
	 * Clears the down flag so IsTapped returns false on the following up event; only a new down
	 * event sets the flag again.
	 */
	public void cancelTap()
	{
		this.touchDown = false;
	}

	public interface IMapTapListener {
		public void onTap(final MapClick pMapClick, final TouchEvent pTouchEvent);
	}
}
