// Stand-in for AndEngine's TextureRegionFactory: reads an asset image's size into a region; a missing or unreadable image throws.
package org.anddev.andengine.opengl.texture.region;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegionFactory {
	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			// Throws on a missing asset, unlike AndEngine, which only logs the error and still
			// returns a region.
			throw new IllegalArgumentException("Failed loading image asset: " + pAssetPath, e);
		}
		if(decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image asset: " + pAssetPath);
		}
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, decodeOptions.outWidth, decodeOptions.outHeight);
	}
}
