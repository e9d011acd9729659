/*
 * Turns two-finger touch sequences into pinch-zoom callbacks for a listener. A pinch begins when a
 * second pointer goes down. Each move then reports the ratio of the current finger distance to the
 * starting one, and the first pointer lift, the final lift or a cancel ends the pinch with the
 * last ratio. Each pinch gets one start callback, any number of zoom callbacks and one finish
 * callback, in that order.
 */
package com.zenlenix.engine.refurbishedobjects;

import android.view.MotionEvent;

import com.zenlenix.citylife.utils.GameConfig;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Two-finger zoom. The zoom factor is the fingers' current distance over their distance when the
 * second finger went down; touches are consumed only while a pinch is running.
 */
public class PinchZoomDetector extends BaseDetector {

	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private float mInitialDistance;
	private float mZoomFactor;
	private boolean mPinchZooming = false;

	/**
	 * Refuses to be built on a device without multi-touch support, checked through the base
	 * activity context, so callers must catch MultiTouchException.
	 */
	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
		if (!MultiTouch.isSupported(GameConfig.getBaseActivityContext())) {
			throw new MultiTouchException();
		}
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		switch (motionEvent.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only when exactly two pointers are down and no pinch is running,
				// so a third finger neither starts nor restarts one.
				if (!this.mPinchZooming && motionEvent.getPointerCount() == 2) {
					this.mInitialDistance = getDistance(motionEvent);
					this.mZoomFactor = 1;
					this.mPinchZooming = true;
					this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.mPinchZooming) {
					// Example: fingers 100 px apart at the start and 150 px apart now give 1.5,
					// and 50 px gives 0.5. If both fingers began at the same point, the start
					// distance is 0 and float division yields Infinity or NaN.
					this.mZoomFactor = getDistance(motionEvent) / this.mInitialDistance;
					this.mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, this.mZoomFactor);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting either finger ends the pinch even if another finger stays down, and the
				// event that finishes it is reported as consumed.
				if (this.mPinchZooming) {
					this.mPinchZooming = false;
					this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, this.mZoomFactor);
					return true;
				}
				break;
		}
		// Any other event is consumed only while a pinch is running.
		return this.mPinchZooming;
	}

	/**
	 * Reads pointer indices 0 and 1, so it may only be called while at least two pointers are
	 * down.
	 */
	private static float getDistance(final MotionEvent pMotionEvent) {
		final float dX = pMotionEvent.getX(0) - pMotionEvent.getX(1);
		final float dY = pMotionEvent.getY(0) - pMotionEvent.getY(1);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}

	public interface IPinchZoomDetectorListener {
		public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent);

		public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);

		public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
	}
}
