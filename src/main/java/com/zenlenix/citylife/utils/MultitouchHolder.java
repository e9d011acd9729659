/*
 * Implements the scene touch listener without any behaviour. The pinch-zoom factory returns null,
 * and every touch event returns false, which tells the scene it was not handled.
 */
package com.zenlenix.citylife.utils;

import com.zenlenix.engine.refurbishedobjects.MapScroller;
import com.zenlenix.engine.refurbishedobjects.PinchZoomDetector;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MultitouchHolder implements Scene.IOnSceneTouchListener{
	public static PinchZoomDetector getPinchZoomDetector(ZoomCamera mBoundChaseCamera, MapScroller panner) {
		return null;
	}

	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

}
