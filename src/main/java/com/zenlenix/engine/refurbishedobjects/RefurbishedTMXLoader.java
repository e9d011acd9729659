/*
 * Parses a TMX map from an asset into a RefurbishedTMXTiledMap in two passes. First, each
 * tileset's image is loaded into a texture and cut into one TextureRegion per global tile id. Then
 * each layer's id list becomes a row-major grid of tiles that look up those regions, so tilesets
 * must be read before layers. Any failure other than a TMXLoadException is wrapped in one that
 * names the asset path.
 */
package com.zenlenix.engine.refurbishedobjects;

import java.io.InputStream;
import java.util.List;

import android.content.Context;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.MathUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads an orthogonal TMX map from the assets: its tilesets (one image each, relative to the map's
 * folder) are loaded as textures, and each layer's tiles (CSV data or tile elements) become
 * RefurbishedTMXTiles.
 */
public class RefurbishedTMXLoader {

	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;

	public RefurbishedTMXLoader(final Context pContext, final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
	}

	public RefurbishedTMXTiledMap loadFromAsset(final Context pContext, final String pAssetPath) throws TMXLoadException {
		// try-with-resources closes the asset stream whether parsing succeeds or throws.
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			// Keeps everything up to and including the last slash, so "maps/city.tmx" gives
			// "maps/". A path with no slash gives an empty prefix, so tileset images then resolve
			// against the assets root.
			return this.load(pContext, new SAXBuilder().build(in).getRootElement(),
					pAssetPath.substring(0, pAssetPath.lastIndexOf('/') + 1));
		} catch (final TMXLoadException e) {
			// Rethrown unchanged, so a layer error keeps its own message and is not wrapped a
			// second time.
			throw e;
		} catch (final Exception e) {
			throw new TMXLoadException("Could not load the TMX map " + pAssetPath, e);
		}
	}

	private RefurbishedTMXTiledMap load(final Context pContext, final Element pMap, final String pAssetFolder) throws TMXLoadException {
		final RefurbishedTMXTiledMap tiledMap = new RefurbishedTMXTiledMap();
		// The map's tile size sets the grid spacing of every layer, whatever tile size each
		// tileset declares.
		final int tileWidth = Integer.parseInt(pMap.getAttributeValue("tilewidth"));
		final int tileHeight = Integer.parseInt(pMap.getAttributeValue("tileheight"));

		for (final Object o : pMap.getChildren("tileset")) {
			final Element tileSet = (Element) o;
			final Element image = tileSet.getChild("image");
			final int firstGlobalTileID = Integer.parseInt(tileSet.getAttributeValue("firstgid"));
			final int tileSetTileWidth = Integer.parseInt(tileSet.getAttributeValue("tilewidth"));
			final int tileSetTileHeight = Integer.parseInt(tileSet.getAttributeValue("tileheight"));
			final int imageWidth = Integer.parseInt(image.getAttributeValue("width"));
			final int imageHeight = Integer.parseInt(image.getAttributeValue("height"));

			// Texture sides are rounded up to powers of two, so a 200x96 image goes into a 256x128
			// texture. The image sits at the top-left, and the regions cut below never reach the
			// padding.
			final Texture texture = new Texture(MathUtils.nextPowerOfTwo(imageWidth), MathUtils.nextPowerOfTwo(imageHeight), this.mTextureOptions);
			TextureRegionFactory.createFromAsset(texture, pContext, pAssetFolder + image.getAttributeValue("source"), 0, 0);
			// The regions only become usable once the texture manager has loaded this texture.
			this.mTextureManager.loadTexture(texture);

			// Tiles are numbered from firstgid, left to right and then top to bottom in the image.
			final int columns = imageWidth / tileSetTileWidth;
			// Integer division drops partial tiles at the right or bottom edge. For example, a 100
			// px wide image of 32 px tiles has 3 columns.
			final int tileCount = columns * (imageHeight / tileSetTileHeight);
			for (int i = 0; i < tileCount; i++) {
				// Example: with 8 columns, firstgid 1 and 32 px tiles, i = 10 is gid 11 at column
				// 2, row 1, which is pixel (64, 32).
				tiledMap.mGlobalTileIDTextureRegions.put(firstGlobalTileID + i, new TextureRegion(texture,
						(i % columns) * tileSetTileWidth, (i / columns) * tileSetTileHeight, tileSetTileWidth, tileSetTileHeight));
			}
		}

		for (final Object o : pMap.getChildren("layer")) {
			final Element layerElement = (Element) o;
			final int columns = Integer.parseInt(layerElement.getAttributeValue("width"));
			final int rows = Integer.parseInt(layerElement.getAttributeValue("height"));
			final Element data = layerElement.getChild("data");

			final String[] globalTileIDs;
			if ("csv".equals(data.getAttributeValue("encoding"))) {
				// The split pattern strips whitespace around each comma, including the line breaks
				// between rows.
				globalTileIDs = data.getTextTrim().split("\\s*,\\s*");
			} else {
				final List<?> tiles = data.getChildren("tile");
				globalTileIDs = new String[tiles.size()];
				for (int i = 0; i < globalTileIDs.length; i++) {
					globalTileIDs[i] = ((Element) tiles.get(i)).getAttributeValue("gid");
				}
			}
			// A layer with the wrong count is rejected before any of its tiles are built, so a
			// layer is never left partly filled.
			if (globalTileIDs.length != columns * rows) {
				throw new TMXLoadException("Layer '" + layerElement.getAttributeValue("name") + "' has "
						+ globalTileIDs.length + " tiles instead of " + columns * rows);
			}

			final RefurbishedTMXLayer layer = new RefurbishedTMXLayer(columns, rows, tileWidth, tileHeight);
			for (int i = 0; i < globalTileIDs.length; i++) {
				// A gid that is not a number throws NumberFormatException, which loadFromAsset
				// wraps. Gid 0, or any id outside the tilesets, has no entry in the map, so its
				// tile receives a null region.
				final int globalTileID = Integer.parseInt(globalTileIDs[i]);
				// Ids run row by row. For example, with 40 columns, index 85 is row 2, column 5.
				final int row = i / columns;
				final int column = i % columns;
				layer.mTiles[row][column] = new RefurbishedTMXTile(globalTileID, row, column, tileWidth, tileHeight,
						tiledMap.getTextureRegionFromGlobalTileID(globalTileID));
			}
			// Layers are added in document order, so index 0 is the first layer in the file.
			tiledMap.mMAPLayers.add(layer);
		}
		return tiledMap;
	}
}
