/*
 * A Building that also records how many people it accommodates, built through either of two
 * Building constructors, with or without a serial key.
 */
package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Represents House Class
 * Extending Base class Building
 *
 */
public class House extends Building {
	
	/**
	 * Null until setAccomodatePopulation is called.
	 */
	private Integer	mAccomodatePopulation;
	
	public House(float pX, float pY, String serialKey,TextureRegion pTextureRegion) {
		super(pX, pY, serialKey, pTextureRegion);
	}

	public House(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	public Integer getAccomodatePopulation() {
		return mAccomodatePopulation;
	}
	public void setAccomodatePopulation(Integer population) {
		mAccomodatePopulation = population;
	}
	
	/**
	 * Delegates straight to Building, so completion behaves exactly as in the parent.
	 */
	@Override
	public void onTimeCompletion() {
		super.onTimeCompletion();
	}
}
