package com.zenlenix.engine.refurbishedobjects;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Tile that also records which building, decor influence and expansion rectangle occupy it, stored
 * as strings through the local id accessors.
 */
public class RefurbishedTMXTile  extends TMXTile{
	private int mBuildingId = 0;
	private int mExpansionRectId = 0;
	private boolean mDecorInfluence = false;
	TextureRegion mTextureRegion;

	public RefurbishedTMXTile(int pGlobalTileID, int pTileRow, int pTileColumn, int pTileWidth, int pTileHeight, TextureRegion pTextureRegion) {
		super(pGlobalTileID, pTileRow, pTileColumn, pTileWidth, pTileHeight, pTextureRegion);
		this.mBuildingId = 0;
		this.mExpansionRectId = 0;
		this.mTextureRegion = pTextureRegion;
	}
	
	/**
	 * Local id encoding:
	 * "$" - no building on the tile.
	 * "D<id>" - tile influenced by the decor with the given id.
	 * "R" - residential building (id 400).
	 * otherwise the building id itself.
	 * @return the encoded local id
	 */
	public String getLocalId() {
		return (this.mBuildingId == 0 ? "$" : (this.mDecorInfluence ? "D" + this.mBuildingId : (this.mBuildingId == 400 ? "R" : "" + this.mBuildingId)));
	}

	/**
	 * @param buildingId the encoded local id, as returned by getLocalId
	 */
	public void setLocalId(String buildingId) {
		// Order matters: "$" is checked first so it always clears the tile; "D" is tested before
		// the plain number branch because the prefix would fail parseInt.
		if (buildingId.equalsIgnoreCase("$")) {
			mBuildingId = 0;
			mDecorInfluence = false;
		}
		else if (buildingId.startsWith("D")) {
			mDecorInfluence = true;
			mBuildingId = Integer.parseInt(buildingId.substring(1));
		}
		else if (buildingId.equalsIgnoreCase("R")) {
			// "R" always maps back to 400, so getLocalId and setLocalId round-trip building 400 as
			// "R".
			mBuildingId = 400;
			mDecorInfluence = false;
		}
		else {
			// Any other text goes to parseInt, so a non-numeric id throws NumberFormatException.
			this.mBuildingId = Integer.parseInt(buildingId);
			this.mDecorInfluence = false;
		}
	}

	
	/**
	 * @return the mExpansionRectId
	 */
	public String getExpansionRectId() {
		return (this.mExpansionRectId == 0 ? "0" : "" +  this.mExpansionRectId);
	}

	/**
	 * @param pExpansionRectId the mExpansionRectId to set
	 */
	public void setExpansionRectId(String pExpansionRectId) {
		// Throws NumberFormatException on non-numeric input.
		this.mExpansionRectId = Integer.parseInt(pExpansionRectId);
	}

}
