package com.zenlenix.engine.refurbishedobjects;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A map read by RefurbishedTMXLoader: its layers and the texture region of each global tile id.
 */
public class RefurbishedTMXTiledMap {

	/**
	 * Package-private so RefurbishedTMXLoader fills them directly. The getter returns the live
	 * list.
	 */
	final ArrayList<RefurbishedTMXLayer> mMAPLayers = new ArrayList<RefurbishedTMXLayer>();
	final HashMap<Integer, TextureRegion> mGlobalTileIDTextureRegions = new HashMap<Integer, TextureRegion>();

	public ArrayList<RefurbishedTMXLayer> getMAPLayers() {
		return this.mMAPLayers;
	}

	/**
	 * Null for an id that no tileset defines.
	 */
	public TextureRegion getTextureRegionFromGlobalTileID(final int pGlobalTileID) {
		return this.mGlobalTileIDTextureRegions.get(pGlobalTileID);
	}
}
