/*
 * Feeds down, move and up events straight into one scene and checks how two listeners on a single
 * distributor share them: a click listener that counts taps, and a scroller that moves a zoomed
 * camera. The scroller's start callback cancels the pending tap, so a drag yields a scroll and no
 * tap. mTaps carries over from the first gesture to the second, which is why both assertions
 * expect 1.
 */
package com.zenlenix.citylife;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.engine.refurbishedobjects.MapClick;
import com.zenlenix.engine.refurbishedobjects.MapScroller;
import com.zenlenix.engine.refurbishedobjects.TouchDistributor;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's touch rule as StartCityLife wires it: a short down/up is a tap, a drag scrolls the camera instead. */
@RunWith(RobolectricTestRunner.class)
public class MapTouchTest {

	private final Scene mScene = new Scene(1);
	private int mTaps;

	/**
	 * Bypasses the engine's screen-to-scene conversion, so x and y reach the listeners exactly as
	 * given.
	 */
	private void touch(int action, float x, float y) {
		mScene.onSceneTouchEvent(new TouchEvent(x, y, MotionEvent.obtain(0, 0, action, x, y, 0)));
	}

	@Test
	public void shortTouchTapsAndDragScrolls() {
		GameConfig.getInstance().setBuildingVsRect(new Rectangle(0, 0, 15, 15));
		ZoomCamera camera = new ZoomCamera(0, 0, 800, 480);
		// At zoom 2 the 800 x 480 camera shows 400 x 240 of the map, so around a centre of 1000
		// the view spans 800..1200 and 880..1120, well inside 0..2880; the scroll below is never
		// clamped by the bounds.
		camera.setBounds(0, 2880, 0, 2880);
		camera.setBoundsEnabled(true);
		camera.setZoomFactor(2);
		camera.setCenter(1000, 1000);
		TouchDistributor distributor = new TouchDistributor();
		// Final so that the scroller's callback can cancel this listener's tap.
		final MapClick click = new MapClick(new MapClick.IMapTapListener() {
			@Override
			public void onTap(MapClick pMapClick, TouchEvent pTouchEvent) {
				mTaps++;
			}
		});
		distributor.addTouchListener(click);
		distributor.addTouchListener(new MapScroller(camera, new MapScroller.IMapScrollListener() {
			@Override
			public void onScrollStarted(MapScroller pMapScroller, TouchEvent pTouchEvent) {
				click.cancelTap();
			}
		}));
		mScene.setOnSceneTouchListener(distributor);

		touch(MotionEvent.ACTION_DOWN, 400, 240);
		// A 2 x 1 px shift between down and up still counts as a tap.
		touch(MotionEvent.ACTION_UP, 402, 241);
		assertEquals(1, mTaps);

		// Re-centres the camera so the drag's expected offsets start from 1000, 1000.
		camera.setCenter(1000, 1000);
		touch(MotionEvent.ACTION_DOWN, 400, 240);
		// The finger moves 30 x 20 px, then another 30 x 20, for 60 x 40 in all.
		touch(MotionEvent.ACTION_MOVE, 430, 260);
		touch(MotionEvent.ACTION_MOVE, 460, 280);
		touch(MotionEvent.ACTION_UP, 460, 280);
		assertEquals(1, mTaps);
		// The map follows the finger: 60 x 40 px at zoom 2 moves the centre back by 30 x 20.
		assertEquals(970, camera.getCenterX(), 0.01f);
		assertEquals(980, camera.getCenterY(), 0.01f);
	}
}
