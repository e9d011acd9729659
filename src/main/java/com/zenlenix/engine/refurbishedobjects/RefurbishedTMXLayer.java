package com.zenlenix.engine.refurbishedobjects;

import org.anddev.andengine.entity.shape.Shape;

/**
 * One tile layer of the map, placed at the scene origin: a grid of RefurbishedTMXTiles addressed
 * by (row, column) or by a scene point. Each tile shows its current texture region.
 */
public class RefurbishedTMXLayer extends Shape {

	/** [row][column], filled by RefurbishedTMXLoader. */
	final RefurbishedTMXTile[][] mTiles;
	private final int mTileWidth;
	private final int mTileHeight;

	RefurbishedTMXLayer(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		// Width and height come from the grid: 60 columns of 32 px tiles make the layer 1920 px
		// wide.
		super(0, 0, pTileColumns * pTileWidth, pTileRows * pTileHeight);
		this.mTiles = new RefurbishedTMXTile[pTileRows][pTileColumns];
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	/** @return the tile, or null outside the map. */
	public RefurbishedTMXTile getRefurbishedTMXTile(final int pTileRow, final int pTileColumn) {
		// Each row's own length is checked, so a jagged array would still be read within bounds.
		if (pTileRow < 0 || pTileColumn < 0 || pTileRow >= this.mTiles.length || pTileColumn >= this.mTiles[pTileRow].length) {
			return null;
		}
		return this.mTiles[pTileRow][pTileColumn];
	}

	/** @return the tile under the scene point, or null outside the map. */
	public RefurbishedTMXTile getRefurbishedTMXTileAt(final float pX, final float pY) {
		// Needed because the int cast truncates toward zero. Without it, x = -10 with 32 px tiles
		// gives column 0 instead of null.
		if (pX < 0 || pY < 0) {
			return null;
		}
		// The row comes from y and the column from x.
		return this.getRefurbishedTMXTile((int) (pY / this.mTileHeight), (int) (pX / this.mTileWidth));
	}
}
