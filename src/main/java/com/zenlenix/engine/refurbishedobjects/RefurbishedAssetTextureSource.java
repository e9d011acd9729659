package com.zenlenix.engine.refurbishedobjects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlenix.citylife.utils.GameConfig;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

/**
 * Serves an already decoded Bitmap to AndEngine as a texture source. It reports the bitmap's size
 * and, on each load, returns a new mutable ARGB_8888 copy. The stored bitmap itself is never
 * handed out.
 */
public class RefurbishedAssetTextureSource implements ITextureSource {

	private final Context mContext;
	private final int mWidth;
	private final int mHeight;
	private GameConfig mGameConfig = GameConfig.getInstance();
	private final Bitmap mBitmap;

	/**
	 * Used by clone: it takes the size directly and keeps the same Bitmap reference, so clones
	 * report identical dimensions.
	 */
	RefurbishedAssetTextureSource(final Context pContext,final int pWidth,final int pHeight, final Bitmap pBitmap) {
		this.mContext = pContext;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mBitmap = pBitmap;
	}

	public RefurbishedAssetTextureSource(final Context pContext, final Bitmap pBitmap) {
		this.mContext = pContext;
		this.mBitmap = pBitmap;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		// nothing is decoded into decodeOptions, so take the size from the bitmap itself
		this.mWidth = pBitmap != null ? pBitmap.getWidth() : decodeOptions.outWidth;
		this.mHeight = pBitmap != null ? pBitmap.getHeight() : decodeOptions.outHeight;
	}

	@Override
	public RefurbishedAssetTextureSource clone() {
		return new RefurbishedAssetTextureSource(this.mContext, this.mWidth, this.mHeight, this.mBitmap);
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public Bitmap onLoadBitmap()
	{
		// Each call allocates a full-size copy, so repeated loads cost memory in proportion to the
		// bitmap's area.
		return this.mBitmap.copy(Bitmap.Config.ARGB_8888, true);	
	}
}
