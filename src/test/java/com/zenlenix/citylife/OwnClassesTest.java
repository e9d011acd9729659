/*
 * Covers two unrelated pieces: the static field validators, fed accepted and refused samples, and
 * the tiled map loaded from an asset, read back by grid index and by pixel position. The map is 90
 * x 90 tiles of 32 px. A missing asset must fail the load with TMXLoadException.
 */
package com.zenlenix.citylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlenix.citylife.utils.CLInputFieldsValidator;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXLayer;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXLoader;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTiledMap;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registration form's field checks, and the map read from tmx/mc.tmx as StartCityLife and Map use it. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

	@Test
	public void fieldChecksAcceptAndRefuse() {
		// In every call here the length argument equals the string's length; "Town-9" and "City_1"
		// are refused because of the hyphen and the underscore.
		assertTrue(CLInputFieldsValidator.validateAlphaNumeric("Springfield42", 13));
		assertFalse(CLInputFieldsValidator.validateAlphaNumeric("Town-9", 6));
		assertFalse(CLInputFieldsValidator.validateAlphaNumeric("City_1", 6));
		assertTrue(CLInputFieldsValidator.validateEmailAddress("mayor.one@example.org"));
		// The first address has no dot after the @; the second has a space instead of an @.
		assertFalse(CLInputFieldsValidator.validateEmailAddress("mayor@example"));
		assertFalse(CLInputFieldsValidator.validateEmailAddress("mayor example.org"));
	}

	@Test
	public void loadsTheShippedMap() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RefurbishedTMXLoader loader = new RefurbishedTMXLoader(context, new TextureManager(), TextureOptions.DEFAULT);
		RefurbishedTMXTiledMap map = loader.loadFromAsset(context, "tmx/mc.tmx");
		RefurbishedTMXLayer layer = map.getMAPLayers().get(0);
		// Width is in pixels: 90 tiles x 32 px = 2880.
		assertEquals(90 * 32, layer.getWidth(), 0);
		assertNotNull(layer.getRefurbishedTMXTile(89, 89));
		// Valid indices run 0..89, so index 90 gives null rather than an exception.
		assertNull(layer.getRefurbishedTMXTile(90, 0));
		// The arguments are row then column, as the next two assertions confirm.
		RefurbishedTMXTile tile = layer.getRefurbishedTMXTile(41, 33);
		assertEquals(5, tile.getGlobalTileID());
		assertEquals(41, tile.getTileRow());
		assertEquals(33, tile.getTileColumn());
		assertNotNull(map.getTextureRegionFromGlobalTileID(5));
		assertSame(map.getTextureRegionFromGlobalTileID(5), tile.getTextureRegion());
		// The pixel lookup takes x, then y: x = 33*32+31 = 1087 is the last pixel of column 33,
		// and y = 41*32+1 = 1313 lies in row 41. It returns the very tile object found by index.
		assertSame(tile, layer.getRefurbishedTMXTileAt(33 * 32 + 31, 41 * 32 + 1));
		assertNull(layer.getRefurbishedTMXTileAt(-1, 100));
		try {
			// The AssertionError below is no TMXLoadException, so the catch does not swallow it.
			loader.loadFromAsset(context, "tmx/missing.tmx");
			throw new AssertionError("a missing map loaded");
		} catch (TMXLoadException expected) {
		}
	}
}
