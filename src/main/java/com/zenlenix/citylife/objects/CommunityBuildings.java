package com.zenlenix.citylife.objects;

import android.view.MotionEvent;

import com.zenlenix.citylife.Building;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Subclass of {@link Building}. This contains all the Data manipulations and modifications for a particular Community Building Type.
 */
public class CommunityBuildings extends Building {

	private Integer allowPopulation;

	public CommunityBuildings(float pX, float pY,
			TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public CommunityBuildings(float pX, float pY, String pSerialKey,
			TextureRegion buildingTextureRegion) {
		super(pX, pY, pSerialKey, buildingTextureRegion);
	}

	/**
	 * Returns the allowed population.
	 * 
	 * @return - The allowed population.
	 */
	public Integer getAllowPopulation() {
		return allowPopulation;
	}

	/**
	 * Sets the allowed population.
	 * 
	 * @param allowPopulation
	 *            - The allowed population.
	 */
	public void setAllowPopulation(Integer allowPopulation) {
		this.allowPopulation = allowPopulation;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The touch is consumed without any further handling.
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		motionEvent.getAction();
		motionEvent.getAction();
		return true;
	}
}
