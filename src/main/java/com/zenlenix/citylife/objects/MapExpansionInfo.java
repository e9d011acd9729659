/*
 * Plain serializable holder with the same set of position, size, tile, id and playable fields that
 * MapExpansion keeps, but with no drawing entity behind it. Numeric fields default to 0, and
 * toString prints all nine fields by name.
 */
package com.zenlenix.citylife.objects;

import java.io.Serializable;

public class MapExpansionInfo implements Serializable {

	private static final long serialVersionUID = 6062875220638705020L;
	
	private float mInitialX = 0;
	private float mInitialY = 0;
	private int mRectangleId = 0;
	private float mRectangleWidth = 0;
	private float mRectangleHeight = 0;
	private int mTileWidth = 0;
	private int mTileHeight = 0;
	private int mInitialTile = 0;
	/**
	 * Boxed and left null until setIsPlayable runs, so unboxing getIsPlayable on a fresh instance
	 * throws NullPointerException.
	 */
	private Boolean isPlayable;
	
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
	public int getInitialTile() {
		return mInitialTile;
	}
	/**
	 * Named setInitialTile here, while MapExpansion uses setInitailTile and getInitilaTile, so
	 * code copying between the two must pair these names by hand.
	 */
	public void setInitialTile(int mInitialTile) {
		this.mInitialTile = mInitialTile;
	}
	
	public Boolean getIsPlayable() {
		return isPlayable;
	}
	public void setIsPlayable(Boolean isPlayable) {
		this.isPlayable = isPlayable;
	}


	/**
	 * Field names print with their m prefix, and floats print with a decimal, e.g. mInitialX=0.0
	 * for a fresh instance.
	 */
	@Override
	public String toString() {
		return "MapExpansionInfo[mInitialX="+this.mInitialX
								+", mInitialY="+this.mInitialY
								+", mRectangleId="+this.mRectangleId
								+", mRectangleWidth="+this.mRectangleWidth
								+", mRectangleHeight="+this.mRectangleHeight
								+", mTileWidth="+this.mTileWidth
								+", mTileHeight="+this.mTileHeight
								+", mInitialTile="+this.mInitialTile
								+", isPlayable="+this.isPlayable
								+"]";
	}
}
