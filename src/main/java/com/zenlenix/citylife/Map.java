/*
 * Tracks, for one tiled map layer, which thing occupies each tile and which expansion area each
 * tile belongs to. The layer must be set through setRefurbishedTMXLayer before any tile method
 * runs, since they all read it. Local ids use "$" for free, "R" for road, a "D" prefix for
 * decorations and any other string as a building id. Expansion ids use "0" for the tutorial block,
 * "1" for playable ground, other numbers for expansion rectangles and "$" for none. A building's
 * footprint is checked by the verify methods, then stamped by setRefurbishedTMXTileId and freed by
 * resetRefurbishedTMXTileId.
 */
package com.zenlenix.citylife;

import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXLayer;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;

public class Map {

	private RefurbishedTMXLayer mRefurbishedTMXLayer ;
	/**
	 * Chooses which branch of verifyBuildingRefurbishedTMXTileId runs; it starts false.
	 */
	private boolean once = false;
	private GameConfig mGameConfig ;
	private int mbaseJ = 0 ;
	private int mbaseI =0 ;
	
	 public Map(){
		
		 mGameConfig = GameConfig.getInstance();
	}
	 
	 public int getBaseJ() {
			return mbaseJ;
		}

		public void setBaseJ(int baseJ) {
			this.mbaseJ = baseJ;
		}

		public int getBaseI() {
			return mbaseI;
		}

		public void setBaseI(int baseI) {
			this.mbaseI = baseI;
		}
	
	public RefurbishedTMXLayer getRefurbishedTMXLayer() {
		return mRefurbishedTMXLayer;
	}

	public void setRefurbishedTMXLayer(RefurbishedTMXLayer mapLayer) {
		this.mRefurbishedTMXLayer = mapLayer;
	}

	
	/**
	 * Float arguments are pixel coordinates resolved by the layer; the int overload below takes
	 * row and column indices, so callers must pass the matching types.
	 */
	public RefurbishedTMXTile getRefurbishedTMXTile(float pX, float pY) {
		return this.mRefurbishedTMXLayer.getRefurbishedTMXTileAt(pX, pY);
	}
	
	public RefurbishedTMXTile getRefurbishedTMXTile(int pRow, int pColumn) {
		return this.mRefurbishedTMXLayer.getRefurbishedTMXTile(pRow, pColumn);
	}
	
	// This should not be used as we are needing id for this call .
	public TMXTile setTMXTileAt(float pX, float pY,String Id) {
		return this.mRefurbishedTMXLayer.getRefurbishedTMXTileAt(pX, pY);
	}

	// Used to set the ids of tiles when building is put 
	public RefurbishedTMXTile setRefurbishedTMXTileId(float pX, float pY, int columns, int rows, String buildingId) {
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileColumn = tile.getTileColumn();
		int tileRow = tile.getTileRow();
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setLocalId(buildingId);
			}
		}
		return tile;
	}
	
	// Used to set the ids of tiles when building is put 
	public RefurbishedTMXTile setRefurbishedTMXTileId(Building pBuilding) {
		float pX=pBuilding.getX();
		float pY=pBuilding.getTopTileY();
		int rows = pBuilding.getOccupiedRows();
		int columns = pBuilding.getOccupiedColumns();
		String buildingId = pBuilding.getBuildingId();		
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileRow = tile.getTileRow();
		int tileColumn = tile.getTileColumn();

		RefurbishedTMXTile currentTile;
		HashMap<String, Building> tempBuildingHashMap = new HashMap<String, Building>();
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				try {
					currentTile = this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);
					// A tile that held a decoration gives the building a payout bonus before the
					// building's id overwrites it.
					if (currentTile.getLocalId().startsWith("D")) {
						
						String id = currentTile.getLocalId().substring(1);
						// An id that names no decoration (one that is gone) adds nothing, and the tile
						// still goes to the building below.
						Building found = GameConfig.getInstance().getBuildingHashMap().get(id);
						Decorations d = found instanceof Decorations ? (Decorations) found : null;
						
						// Bonuses are keyed by the decoration's serial id, so a decoration
						// covering several footprint tiles counts once. For example, coins 100
						// with one decoration at 20 gives 120, and a second distinct one at 10
						// gives 132.
						Building building = d == null ? null : tempBuildingHashMap.get(d.getUserBuildingInfo().getSerialId()+"");
						if(d != null && (building == null || building.getUserBuildingInfo().getSerialId() .intValue()!= d.getUserBuildingInfo().getSerialId().intValue())) {
							tempBuildingHashMap.put(d.getUserBuildingInfo().getSerialId()+"", d);
						
							// The float cast applies before the division, so 20 becomes 0.2 rather
							// than 0; the result is truncated to int after each bonus.
							float payoutFactor = (float) d.getPayoutIncrease().intValue()/100;
							float finalEarning = pBuilding.getCoinsEarned() * (1+payoutFactor);
						
							pBuilding.setCoinsEarned((int) finalEarning);
						}
					}
					currentTile.setLocalId(buildingId);
				} catch (Exception e) {
				}
				
				
				
			}
		}
		System.gc();
		return tile;
	}

	// Used to set the ids of tiles when building is deleted
	public void resetRefurbishedTMXTileId(Building pBuilding) {
		float pX=pBuilding.getX();
		float pY = pBuilding.getTopTileY();
		int columns = pBuilding.getOccupiedColumns();
		int rows = pBuilding.getOccupiedRows();
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileColumn = tile.getTileColumn();
		int tileRow = tile.getTileRow();

		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				// "$" is the value the verify methods accept as a free tile.
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setLocalId("$");
			}
		}
	}

	/**
	 * Arguments arrive as column then row but are passed on as row then column.
	 */
	public void setTMXTileTexture(int pColumn, int pRow,
			TextureRegion pTextureRegion) {
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pRow, pColumn);
		tile.setTextureRegion(pTextureRegion);

	}

	/**
	 * Every footprint tile must have global tile id 5, or the result is false at once. While the
	 * flag is false and the tutorial is running, only tiles with expansion id "0" pass. Once the
	 * flag is set, a tile needs both a local id of "$" and a valid expansion area, unless its
	 * local id starts with "D".
	 */
	public boolean verifyBuildingRefurbishedTMXTileId(float pX, float pY,
			int columns, int rows) {
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileRow = tile.getTileRow();
		int tileColumn = tile.getTileColumn();
		RefurbishedTMXTile pBuildingTile;
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				if (this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).getGlobalTileID() != 5) {
					return false;
				}
				pBuildingTile = this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);
				if (!isOnceForTutorial()) {
					if (mGameConfig.isStartCityLifeTutorial() && !pBuildingTile.getExpansionRectId().equals("0"))
						return false;

				} else {
					boolean validateTile = false;
					if(pBuildingTile.getExpansionRectId().equals("1")) {
						validateTile = true;
					}
					else if (!pBuildingTile.getExpansionRectId().equals("1") && !pBuildingTile.getExpansionRectId().equals("$")) {
						// Expansion ids count from 1 while the expansion list counts from 0; for
						// example, id "3" reads entry 2. An id of "$" leaves the tile invalid.
						validateTile = GameConfig.getInstance().getMapExpansion(Integer.parseInt(pBuildingTile.getExpansionRectId())-1).getIsPlayable();
					}
					if (!pBuildingTile.getLocalId().equals("$") || !validateTile) {
						if(!pBuildingTile.getLocalId().startsWith("D"))
							return false;					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Verify the tiles on which building is to be placed.
	 * Only grass tiles are checked for being empty or holding a decoration.
	 * 
	 * @param pBuilding
	 * @return
	 */
	public boolean verifyBuildingOnTiles(Building pBuilding) {
		
		float pX = pBuilding.getX();
		float pY = pBuilding.getTopTileY();
		
		int rows = pBuilding.getOccupiedRows();
		int columns = pBuilding.getOccupiedColumns();
		
		RefurbishedTMXTile topLeftTile = getRefurbishedTMXTile(pX, pY);

		int tileRow = topLeftTile.getTileRow();
		int tileColumn = topLeftTile.getTileColumn();
		RefurbishedTMXTile pBuildingTile;
		boolean verified = false;
		
		// Any tile with global id 5 that is taken by a building or a road refuses the footprint;
		// tiles with other ids never change the result, so a footprint with no such tile returns
		// false.
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				pBuildingTile = this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);
				
				// Tiles whose global id is not 5 are skipped without a check.
				if(pBuildingTile.getGlobalTileID() == 5) {
					if(pBuildingTile.getLocalId().equals("$")) {
						verified = true;
					} else if(pBuildingTile.getLocalId().startsWith("D") ){

						verified = true;

					} else {
						return false;
					}
				}
			}
		}
		
		
		
		return verified; 
		
	}
	/**
	 * Checks whether a road tile lies on the border around the building area.
	 * 
	 * @param pX
	 * @param pY
	 * @param columns
	 * @param rows
	 * @return
	 */
	public boolean verifyRoadRefurbishedTMXTileId(float pX, float pY,
			int columns, int rows) {
		
		boolean connectedToRoad = false;
		RefurbishedTMXTile buildingTile = getRefurbishedTMXTile(pX, pY);
		// Starting one row and one column before the footprint and ending one past it forms a ring
		// around the building. For example, a 2x2 building at row 10, column 10 scans rows 9 to 12
		// and columns 9 to 12.
		int tileColumn = buildingTile.getTileColumn() - 1;
		int tileRow = buildingTile.getTileRow() - 1;

		int rowMax = tileRow + rows + 1;
		int colMax = tileColumn + columns + 1; 

		boolean topRow = false, bottomRow = false, leftCol = false, rightCol = false;
				
		RefurbishedTMXTile currentTile;
		/**
		 * Compare top, bottom, left and right.
		 * no need to check all tiles.
		 */
		for(int i=tileRow; i <=rowMax; i++) {
			topRow = i == tileRow;
			bottomRow = i == rowMax;
			for(int j=tileColumn; j<= colMax; j++) {
				
				currentTile = this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);

				leftCol = j == tileColumn;
				rightCol = j == colMax;

				
				// The exclusive or takes only edge tiles: interior tiles match neither side, and
				// the four corners match both, so diagonal roads do not count. The road test
				// ignores case.
				if((topRow || bottomRow) ^ (leftCol || rightCol)) {
					try {
						if(currentTile.getLocalId().equalsIgnoreCase("R")){
							return true;
						}
					} catch(Exception ex) {
						// A failure while reading the id is only logged, and the scan goes on with
						// the next ring tile.
						Debug.w("Tile ["+i+"]["+j+"] not found. Probably end of map", new Exception());
					}
				}
			}
		}
		
		return connectedToRoad;
		
	}

	private boolean verifyRefurbishedTMXTile(int i, int j) {
		
		RefurbishedTMXTile pBuildingTile = this.mRefurbishedTMXLayer
				.getRefurbishedTMXTile(i, j);
		
		// Unlike the ring check, this match is case sensitive.
		return (pBuildingTile.getLocalId().equals("R")?true:false);
}

	public boolean verifyExpansionRefurbishedTMXTileId(float pX, float pY,
			int columns, int rows) {

		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileColumn = tile.getTileColumn();
		int tileRow = tile.getTileRow();
		RefurbishedTMXTile pBuildingTile;
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				pBuildingTile = mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);
				// True only when no footprint tile belongs to any expansion area, since every id,
				// including "0" and "1", fails the test.
				if (!pBuildingTile.getExpansionRectId().equals("$")) {
					return false;
				}
				
			}
		}
		return true;
	}


	 
	/**
	 * Gets the ids of buildings on the tiles to the right, left, top and bottom
	 * of the given tile. Empty, road and decoration tiles are skipped.
	 *  
	 * @param pTMXTile
	 * @return
	 */
	public List<String> getBuildingsAdjacentToRoad(RefurbishedTMXTile pTMXTile) {
		
		List<String> buildingIds = new ArrayList<String>();
		int column = pTMXTile.getTileColumn(), row = pTMXTile.getTileRow();
		// All four neighbours are fetched before any test, so a tile at the layer's edge depends
		// on how the layer answers for indices outside it.
		RefurbishedTMXTile pRight = getRefurbishedTMXTile(row, column+1), pLeft =  getRefurbishedTMXTile(row, column-1), 
		pUp = getRefurbishedTMXTile(row-1,column), pDown = getRefurbishedTMXTile(row+1, column);  
		// Only building ids are collected, in the order right, left, up, down; the "D" test here
		// ignores case.
		if(!(pRight.getLocalId().equals("$") || pRight.getLocalId().equals("R") || pRight.getLocalId().toUpperCase().startsWith("D") )) {
			buildingIds.add(pRight.getLocalId());
		}
		if(!(pLeft.getLocalId().equals("$") || pLeft.getLocalId().equals("R") || pLeft.getLocalId().toUpperCase().startsWith("D"))) {
			buildingIds.add(pLeft.getLocalId());
		}
		if(!(pUp.getLocalId().equals("$") || pUp.getLocalId().equals("R") || pUp.getLocalId().toUpperCase().startsWith("D"))) {
			buildingIds.add(pUp.getLocalId());
		}
		if(!(pDown.getLocalId().equals("$") || pDown.getLocalId().equals("R") || pDown.getLocalId().toUpperCase().startsWith("D"))) {
			buildingIds.add(pDown.getLocalId());
		}
				
		return buildingIds;
	}
	
	
	
	public void setRefurbishedTMXTileId() {
		// Marks the 30x30 block of rows and columns 30 to 59 as playable.
		for (int i = 30; i < 60; i++) {
			for (int j = 30; j < 60; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setExpansionRectId("1");
			}
		}
	}

	public void setRectangleTileId(int recIdx, int recId, int initialPt,
			int recWidth, int recHeight) {

		int i = 0;
		int tempHeight = 0;
		// The index band picks the first row. In the first two bands the last row is twice
		// recHeight, minus one; in the last two it is the start row plus recHeight, minus one.
		// Outside every band it is rows 0 to recHeight minus 1. For example, recIdx 7 with height
		// 15 covers rows 15 to 29, and recIdx 16 with height 15 covers rows 60 to 74.
		if (recIdx >= 5 && recIdx <= 9) {
			i = 15;
			tempHeight = recHeight;
		} else if (recIdx >= 10 && recIdx <= 13) {
			i = 30;
			tempHeight = recHeight;
		} else if (recIdx >= 14 && recIdx <= 18) {
			i = 60;
			tempHeight = i;
		} else if (recIdx >= 19 && recIdx <= 23) {
			i = 75;
			tempHeight = i;
		}
		for (; i < recHeight + tempHeight; i++) {
			for (int j = initialPt; j < recWidth + initialPt; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setExpansionRectId("" + recId);
				if (this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).getExpansionRectId().equals("0")) {
				}
			}
		}
	}

	/**
	 * Uses the same row bands as setRectangleTileId, keyed by recId, but writes "1" so the area
	 * becomes playable.
	 */
	public void setPlayAbleAreaTileId(int recId, int initialPt, int recWidth,
			int recHeight) {

		int i = 0;
		int tempHeight = 0;
		if (recId >= 5 && recId <= 9) {
			i = 15;
			tempHeight = recHeight;
		} else if (recId >= 10 && recId <= 13) {
			i = 30;
			tempHeight = recHeight;
		} else if (recId >= 14 && recId <= 18) {
			i = 60;
			tempHeight = i;
		} else if (recId >= 19 && recId <= 23) {
			i = 75;
			tempHeight = i;
		}
		for (; i < recHeight + tempHeight; i++) {
			for (int j = initialPt; j < recWidth + initialPt; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setExpansionRectId("1");
			}
		}
	}

	public void printRefurbishedTMXTileId() {
	}

	public String getRefurbishedTMXTileId(float pX, float pY) {
		// Returns the expansion id, not the local id, of the tile under the pixel point.
		RefurbishedTMXTile refurbishedTMXTile = this.mRefurbishedTMXLayer.getRefurbishedTMXTileAt(pX, pY);
		return refurbishedTMXTile.getExpansionRectId();

	}

	public void setTMXTileIdForTutorial() {

		// The tutorial block is the 3x3 square of rows and columns 41 to 43; setting it to "0"
		// makes it the only ground that passes the tutorial check in
		// verifyBuildingRefurbishedTMXTileId.
		int tileX = 41;
		int tileY = 41;

		int tileColumn = 3;
		int tileRow = 3;

		for (int i = tileX; i < tileRow + tileX; i++) {
			for (int j = tileY; j < tileColumn + tileY; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setExpansionRectId("0");
			}
		}
	}

	public void resetTMXTileIdForTutorial() {
		int tileX = 41;
		int tileY = 41;

		int tileColumn = 3;
		int tileRow = 3;

		for (int i = tileX; i < tileRow + tileX; i++) {
			for (int j = tileY; j < tileColumn + tileY; j++) {
				// Restoring "1" returns the block to ordinary playable ground.
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j).setExpansionRectId("1");
			}
		}
	}
	
	public void setOnceForTutorila(boolean once) {
		this.once = once;
	}

	public boolean isOnceForTutorial() {
		return once;
	}
	
	public void viewTileIDs(Building pBuilding) {
		float pX = pBuilding.getX();
		float pY = pBuilding.getTopTileY();
		
		int rows = pBuilding.getOccupiedRows();
		int columns = pBuilding.getOccupiedColumns();
		pBuilding.getBuildingId();
		
		RefurbishedTMXTile tile = getRefurbishedTMXTile(pX, pY);
		int tileRow = tile.getTileRow();
		int tileColumn = tile.getTileColumn();
		
		for (int i = tileRow; i < tileRow + rows; i++) {
			for (int j = tileColumn; j < tileColumn + columns; j++) {
				this.mRefurbishedTMXLayer.getRefurbishedTMXTile(i, j);
				}
			}
		}

}
