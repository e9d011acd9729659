/*
 * A Building that also stores a capacity and skips per-frame updates, with three constructors that
 * each use a different Building constructor.
 */
package com.zenlenix.citylife.objects;

import com.zenlenix.citylife.Building;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Represents a Storage Building Entity
 * Extending the Building Entity
 *
 */
public class StorageBuilding extends Building {

	/**
	 * Null until setStorageCapacity is called.
	 */
	private Integer storageCapacity;
	public StorageBuilding(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
	}
	public StorageBuilding(float pX, float pY, String pSerialKey, TextureRegion pTextureRegion) {
		super(pX, pY, pSerialKey, pTextureRegion);
	}

	public StorageBuilding(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}
	
	public Integer getStorageCapacity() {
		return storageCapacity;
	}

	public void setStorageCapacity(Integer storageCapacity) {
		this.storageCapacity = storageCapacity;
	}
	/**
	 * Empty body, so neither Building's update code nor AndEngine's default per-frame work for
	 * modifiers, update handlers and children runs for this entity.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	}
}
