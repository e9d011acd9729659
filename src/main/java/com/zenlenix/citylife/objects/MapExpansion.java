/*
 * An AndEngine Rectangle that also remembers the position and size it was created with, its tile
 * dimensions, an id, a starting tile and whether it is playable. The constructor copies its
 * arguments into those fields, and getEndPoint derives an end value from them. The setters only
 * change these stored copies and never move or resize the drawn rectangle.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

import org.anddev.andengine.entity.primitive.Rectangle;

/**
 * Map Expansion Holder class
 * Extending Rectangle Entity Class
 */
public class MapExpansion extends Rectangle implements Serializable {
	
	private static final long serialVersionUID = 2049372845805672325L;
	
	private int mInitialTile;
	private int mRectangleId;
	private int mTileHeight;
	private int mTileWidth;
	private float mInitialX;
	private float mInitialY;
	private float mRectangleWidth;
	private float mRectangleHeight;
	/**
	 * Set to false in the constructor, so it is non-null unless setIsPlayable passes null.
	 */
	private Boolean isPlayable;
	
	public MapExpansion(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
		mInitialX = pX;
		mInitialY = pY;
		mRectangleWidth = pWidth;
		mRectangleHeight = pHeight;
		isPlayable = false;
	}

	public void setInitailTile(int initialTile) {
		mInitialTile = initialTile;
	}
	public int getInitilaTile() {
		return mInitialTile;
	}
	public void setRectangleTileDimensions(int width, int height) {
		setTileWidth(width);
		setTileHeight(height);
	}
	public int getTileWidth() {
		return mTileWidth;
	}
	public void setTileWidth(int mTileWidth) {
		this.mTileWidth = mTileWidth;
	}
	public int getTileHeight() {
		return mTileHeight;
	}
	public void setTileHeight(int mTileHeight) {
		this.mTileHeight = mTileHeight;
	}
	public float getInitialX() {
		return mInitialX;
	}
	public void setInitialX(float mInitialX) {
		this.mInitialX = mInitialX;
	}
	public float getInitialY() {
		return mInitialY;
	}
	public void setInitialY(float mInitialY) {
		this.mInitialY = mInitialY;
	}
	public int getRectangleId() {
		return mRectangleId;
	}
	public void setRectangleId(int mRectangleId) {
		this.mRectangleId = mRectangleId;
	}
	public float getRectangleWidth() {
		return mRectangleWidth;
	}
	public void setRectangleWidth(float mRectangleWidth) {
		this.mRectangleWidth = mRectangleWidth;
	}
	public float getRectangleHeight() {
		return mRectangleHeight;
	}
	public void setRectangleHeight(float mRectangleHeight) {
		this.mRectangleHeight = mRectangleHeight;
	}
	
	public Boolean getIsPlayable() {
		return isPlayable;
	}
	public void setIsPlayable(Boolean isPlayable) {
		this.isPlayable = isPlayable;
	}
	
	/**
	 * Finding an End point of Tiles using initialX, initialY, width and height 
	 */
	public int getEndPoint() {
		// The cast binds before the division. With origin 0,0 and height 320 the result is 320/32
		// = 10. Otherwise, X 320 plus width 640 gives 960/32 = 30, Y and height play no part, and
		// any fraction is truncated toward zero.
		int endPoint = 0;
		if( mInitialX == 0 && mInitialY == 0 ) {
			endPoint = (int) mRectangleHeight / 32;
		}
		else {
			endPoint = (int) (mInitialX + mRectangleWidth) / 32;
		}
		return endPoint;
	}
	
}
