/*
 * Drags the camera with the finger, glides it afterwards with a decaying speed, and lets a
 * selected building follow the finger. onSceneTouchEvent handles the gesture and onUpdate applies
 * the glide, so the object must be registered both as a scene touch listener and as an update
 * handler. Building state is shared through the GameConfig singleton, which holds the building to
 * move and a helper rectangle used for collision tests. Every touch event returns false, so other
 * listeners still see it.
 */
package com.zenlenix.engine.refurbishedobjects;

import android.view.MotionEvent;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MapScroller implements Scene.IOnSceneTouchListener, IUpdateHandler {

	private final IMapScrollListener mMapscrollListener;
	private float lastX;
	private float lastY;
	private float deltaX;
	private float deltaY;
	private float speedX;
	private float speedY;
	private int TRIGGER_SCROLLING_MINIMUM_DISTANCE_DEFAULT = 7;
	private boolean touchDown = false;
	private ZoomCamera camera;
	private GameConfig mGameConfig = GameConfig.getInstance();
	private boolean once = true;

	public MapScroller(ZoomCamera pCamera, IMapScrollListener pMapScrollListener)
	{
		this.camera = pCamera;
		this.mMapscrollListener = pMapScrollListener;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
		final MotionEvent evt = touchEvent.getMotionEvent();
		// A down event zeroes the speeds and the summed deltas. That stops any glide in onUpdate
		// and measures the scroll threshold from this point. The helper rectangle is used without
		// a null check, so GameConfig must hold one before the first down event.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchDown = true;
			this.lastX = evt.getRawX();
			this.lastY = evt.getRawY();
			this.speedX = 0;
			this.speedY = 0;
			this.deltaX = 0;
			this.deltaY = 0;
			Building mBuilding = mGameConfig.getBuildingToBeMoved();
			Rectangle mRectangle = mGameConfig.getBuildingVsRect();

			// The rectangle is centred under the finger in scene coordinates, and the building
			// snaps to the finger only if it overlaps the rectangle.
			mRectangle.setPosition(touchEvent.getX()
					-mRectangle.getWidthScaled() / 2f, touchEvent.getY()
					-mRectangle.getHeightScaled() / 2f);
			if (mBuilding != null){
				if(mBuilding.collidesWith(mGameConfig.getBuildingVsRect())){
					mBuilding.setPosition(touchEvent.getX()
							-mBuilding.getWidthScaled() / 2f, touchEvent.getY()
							-mBuilding.getHeightScaled() / 2f);
				}
			}
		}

		// touchDown stays true through the up event itself, so that event's last movement is still
		// applied before the flag is cleared below.
		if (this.touchDown) {
			this.deltaX += evt.getRawX() - this.lastX;
			this.deltaY += evt.getRawY() - this.lastY;
			
			// once limits onScrollStarted to a single call per gesture; it is reset only by an up
			// event.
			if (this.IsScrollingBegin() && this.once) {
				this.once = false;
				this.mMapscrollListener.onScrollStarted(this, touchEvent);
			}
			
			Building mBuilding = mGameConfig.getBuildingToBeMoved();
			// With a selected building under the finger, the building moves and the camera stays
			// still; in every other case the map is dragged.
			if (mBuilding != null && CityLifeConfigParams.isSelected()) {
				Rectangle mRectangle = mGameConfig.getBuildingVsRect();

				mRectangle.setPosition(touchEvent.getX()
						-mRectangle.getWidthScaled() / 2f, touchEvent.getY()
						-mRectangle.getHeightScaled() / 2f);
				
				if(mBuilding.collidesWith(mGameConfig.getBuildingVsRect())){
					mBuilding.setPosition(touchEvent.getX()
							-mBuilding.getWidthScaled() / 2f, touchEvent.getY()
							-mBuilding.getHeightScaled() / 2f);
				}else{
					moveScreen(evt);
				}
			}else{
			moveScreen(evt);
			}
			
			// lastX/lastY advance every event, while deltaX/deltaY add up the moves since the down.
			this.lastX = evt.getRawX();
			this.lastY = evt.getRawY();
		}
		// The up check runs whether or not touchDown is set, so once is reset even after a gesture
		// was cancelled.
		if (evt.getAction() == MotionEvent.ACTION_UP) {
			this.once=true;
			this.touchDown = false;
		}
		return false;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Example: speedX 100, a 0.5 s frame and zoom 2 move centre X by -25, and speedX then
		// becomes 100 × (1 - 0.6) = 40.
		if (!this.touchDown && (this.speedX != 0 || this.speedY != 0) ) {
			this.camera.setCenter(this.camera.getCenterX()-this.speedX*pSecondsElapsed/this.camera.getZoomFactor(),
					camera.getCenterY()-this.speedY*pSecondsElapsed/this.camera.getZoomFactor());

			this.speedX *= (1 - 1.2f * pSecondsElapsed);
			this.speedY *= (1 - 1.2f * pSecondsElapsed);

			// Speeds between -10 and 10 snap to zero. This ends the glide, and the check above
			// then skips later frames.
			if (this.speedX < 10 && this.speedX > -10)
				this.speedX = 0;
			if (this.speedY < 10 && this.speedY > -10)
				this.speedY = 0;
		}
	}

	@Override
	public void reset() {
	}

	private void moveScreen(final MotionEvent evt)
	{
		// Finger movement is divided by the zoom factor so the map tracks the finger. Example:
		// lastX 300, raw X 320 and zoom 2 decrease centre X by 10.
		this.camera.setCenter(this.camera.getCenterX()+(this.lastX-evt.getRawX())/this.camera.getZoomFactor(), 
				this.camera.getCenterY()+(this.lastY-evt.getRawY())/this.camera.getZoomFactor());
	}

	/*Get the scrolling speed along the X-axis.*/
	public float getSpeedX() {
		return this.speedX;
	}
	/*set the scrolling speed along the X-axis.*/
	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return this.speedY;
	}
	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	/**
	 * Clears only touchDown, so the remaining move events of the gesture stop dragging the map.
	 */
	public void cancelCurScrolling()
	{
		this.touchDown = false;
	}
	private boolean IsScrollingBegin()
	{

		// Moving beyond 7 px from the down point on either axis starts a scroll.
		return this.deltaX > this.TRIGGER_SCROLLING_MINIMUM_DISTANCE_DEFAULT ||
		this.deltaX  <  -this.TRIGGER_SCROLLING_MINIMUM_DISTANCE_DEFAULT ||
		this.deltaY > this.TRIGGER_SCROLLING_MINIMUM_DISTANCE_DEFAULT ||
		this.deltaY  <  -this.TRIGGER_SCROLLING_MINIMUM_DISTANCE_DEFAULT;
	}
	public void cancelTap()
	{
		this.touchDown = false;
	}
	public interface IMapScrollListener 
	{
		void onScrollStarted(MapScroller pMapScroller, TouchEvent pTouchEvent);
	}
}
