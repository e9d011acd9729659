package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.Map;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTiledMap;

import java.util.List;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Singleton facade that forwards tile queries and updates to the Map created together with it.
 */
public class MapManager {

	private static MapManager mMapManager = null;
	private static Map mMap;
	private RefurbishedTMXTiledMap mRefurbishedTMXTiledMap;

	private MapManager() {

	}

	/**
	 * mMap is built only on first creation, so every call works on one shared Map.
	 */
	public static MapManager getInstance() {
		if (mMapManager == null) {
			mMapManager = new MapManager();
			mMap = new Map();
		}
		return mMapManager;
	}

	public void verifyTiles() {

	}

	public void drawing() {

	}

	/**
	 * This function validates tapped tiles by using pX and pY as the
	 * coordinates for tapped tiles
	 * 
	 * @param pX
	 * @param pY
	 */

	public RefurbishedTMXTile validateTappedTiles(float pX, float pY) {
		return mMap.getRefurbishedTMXTile(pX, pY);
	}

	public void isOccupied() {

	}

	public void constructBuilding() {

	}

	public void updateTiles() {

	}

	/**
	 * This function sets the master tiled map of the engines
	 * 
	 * @param pTiledMap
	 */

	public void setTiledMap(RefurbishedTMXTiledMap pTiledMap) {
		// Only layer 0 is given to the Map, so the other layers of the tiled map are never
		// consulted. An empty layer list throws here.
		mRefurbishedTMXTiledMap = pTiledMap;
		// the map works on the first layer of the tiled map
		mMap.setRefurbishedTMXLayer(mRefurbishedTMXTiledMap
				.getMAPLayers().get(0));

	}

	/**
	 * This function returns the tiled map of the game
	 */

	public RefurbishedTMXTiledMap getTiledMap() {

		return mRefurbishedTMXTiledMap;
	}

	public Map getMap() {
		return mMap;
	}

	public void caheckSize() {

	}

	public void hasTapped() {

	}

	public void verifyTappedOnExpansion() {

	}

	public void isAdjacent() {

	}

	public void openMap() {

	}

	public void updateBuildingPosition() {
	}

	public void removeTiles() {

	}

	public void placeBuilding() {

	}

	/**
	 * This function is called when the TMX related tiles (building occupied
	 * tiles) are assigned their new ids. This is done when the user places the
	 * finalizes the building placement on the map, then the tiles occupied by
	 * the building has to be marked as B (that is building occupied tile)
	 * 
	 * col and row value in terms of pixel
	 * 
	 * @param mBuilding
	 */

	public RefurbishedTMXTile assignTileId(Building mBuilding) {
		return mMap.setRefurbishedTMXTileId(mBuilding);
	}

	/**
	 * This function is called to reset the tiles occupied by the TMX related
	 * building (tiles occupied by the selected building) to available that is N
	 * (not occupied tiles). The parameter pBuildings set the building (B) tiles
	 * to available for building.
	 * 
	 * @param pBuilding
	 */

	public void resetTileId(Building pBuilding) {

		mMap.resetRefurbishedTMXTileId(pBuilding);

	}

	/**
	 * This function set the texture of a particular tile of a TMX file
	 * 
	 * @param pColumn
	 * @param pRow
	 * @param pTextureRegion
	 */

	public void setTMXTileTexture(int pColumn, int pRow,
			TextureRegion pTextureRegion) {
		mMap.setTMXTileTexture(pColumn, pRow, pTextureRegion);
	}


	/**
	 * @param pX
	 *            -> x - coordinate of the touched coordinate.
	 * @param pY
	 *            -> y - coordinate of the touched coordinate.
	 * @param pColoumns
	 *            -> Number of coloumns in tile occupied by the building
	 * @param pRows
	 *            -> Number of rows in tile occupied by the building
	 */

	public boolean verifyBuildingTilesToBuild(float pX, float pY,
			int pColoumns, int pRows) {
		return mMap
				.verifyBuildingRefurbishedTMXTileId(pX, pY, pColoumns, pRows);
	}

	/**
	 * @param pX
	 *            -> x-coordinate of touched screen coordinate.
	 * @param pY
	 *            -> y-coordinate of touched screen coordinate.
	 * @param pColoumns
	 * @param pRows
	 */
	public boolean verifyRoadTilesToBuild(float pX, float pY, int pColoumns,
			int pRows) {
		return mMap.verifyRoadRefurbishedTMXTileId(pX, pY, pColoumns, pRows);

	}

	/**
	 * @param pX
	 * @param pY
	 * @param pColoumns
	 * @param pRows
	 */
	public boolean verifyExpansionTilesToBuild(float pX, float pY,
			int pColoumns, int pRows) {
		// Expansion checks reuse the building tile check, so they follow the same rules.
		return mMap.verifyBuildingRefurbishedTMXTileId(pX, pY, pColoumns, pRows);
	}

	/**
	 * This function possibly returns the list of all the Building Id's, that are
	 * adjacent to the road.
	 * 
	 * @param pTMXTile
	 */
	public List<String> getBuildingsAdjacentToRoad(RefurbishedTMXTile pTMXTile) {
		return mMap.getBuildingsAdjacentToRoad(pTMXTile);
	}

	public void setMapTileIds() {
		mMap.setRefurbishedTMXTileId();

	}

	public String getMapTileIds(float pX, float pY) {
		return mMap.getRefurbishedTMXTileId(pX, pY);
	}

	public RefurbishedTMXTile getMapTile(float pX, float pY) {
		return mMap.getRefurbishedTMXTile(pX, pY);
	}

	public RefurbishedTMXTile getMapTile(int pRow, int pColumn) {
		return mMap.getRefurbishedTMXTile(pRow, pColumn);
	}

	/**
	 * This assigns the tile ids of a rectangle on the map.
	 */
	public void assignRectangleId(int recIdx, int pRecId, int pInitialPt,
			int pRecWidth, int pRecHeight) {
		mMap.setRectangleTileId(recIdx, pRecId, pInitialPt, pRecWidth,
				pRecHeight);
	}

	/**
	 * This function stores the IDs of the playable area at a particular
	 * position.
	 */
	public void setPlayAbleArea(int pRecId, int pInitialPt, int pRecWidth,
			int pRecHeight) {
		mMap.setPlayAbleAreaTileId(pRecId, pInitialPt, pRecWidth, pRecHeight);

	}

	/**
	 * Marks the tiles around a decoration as influenced ("D"), or clears
	 * that mark ("$") when the decoration is deleted. Road tiles are left as they are.
	 */
	public void markInfluenceTiles(Decorations pDecoration,
			boolean toBeDeleted) {

		// The anchor tile must exist; a null tile here throws.
		RefurbishedTMXTile mTile = mMap.getRefurbishedTMXTile(
				pDecoration.getX(), pDecoration.getY());

		// Width offsets the row and height offsets the column. The area covered is the occupied
		// footprint plus the influence margin on each side. Example: 2 occupied rows with an
		// influence width of 1 scan 4 rows, starting one above the anchor.
		int tempTileRow = mTile.getTileRow()
				- pDecoration.getInfluenceWidthInTiles();
		int tempTileColoumn = mTile.getTileColumn()
				- pDecoration.getInfluenceHeightInTiles();

		for (int i = tempTileRow; i < pDecoration.getOccupiedRows()
				+ tempTileRow + pDecoration.getInfluenceWidthInTiles() * 2; i++) {
			for (int j = tempTileColoumn; j < pDecoration
					.getOccupiedColumns() + tempTileColoumn + pDecoration.getInfluenceHeightInTiles() * 2; j++) {

				mTile = mMap.getRefurbishedTMXTile(i, j);

				// Positions off the map return null and are skipped.
				if (mTile != null) {

					if (!mTile.getLocalId().equalsIgnoreCase("R")) {

						if (toBeDeleted) {
							// Only tiles still marked "D" are cleared, so tiles holding another
							// mark are left as they are.
							if (mTile.getLocalId().equalsIgnoreCase("D")) {
								mTile.setLocalId("$");
							}
						} else {
							mTile.setLocalId("D");
						}
					}
				}
			}
		}
	}

	public void viewTileIDs(Building pBuilding) {
		mMap.viewTileIDs(pBuilding);
	}
	public boolean verifyBuildingOnTiles(Building pBuilding)
	{
		return mMap.verifyBuildingOnTiles(pBuilding);
	}
}
