// Stand-in for AndEngine's TextureManager: textures need no GL upload here, so loading is a no-op.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final Texture pTexture) {
	}

	public void loadTextures(final Texture... pTextures) {
	}
}
