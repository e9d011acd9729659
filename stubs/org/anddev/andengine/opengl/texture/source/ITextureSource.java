// Stand-in for AndEngine's ITextureSource: a source of a bitmap and its size.
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

public interface ITextureSource {
	public int getWidth();

	public int getHeight();

	public Bitmap onLoadBitmap();

	public ITextureSource clone();
}
