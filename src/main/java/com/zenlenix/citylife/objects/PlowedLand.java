/*
 * A Building that may hold a Crops reference, given at construction or later through setCrops.
 */
package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Represents the PlowedLand entity
 * Extending the parent Building class
 *
 */
public class PlowedLand extends Building {

	private Crops crops;

	/**
	 * Leaves crops null until setCrops is called.
	 */
	public PlowedLand(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}

	/**
	 * Unlike House, neither constructor takes a serial key.
	 */
	public PlowedLand(float pX, float pY, TextureRegion pTextureRegion,Crops crops) {
		super(pX, pY, pTextureRegion);
		this.crops = crops;
	}

	public Crops getCrops() {
		return crops;
	}

	public void setCrops(Crops crops) {
		this.crops = crops;
	}
}
