// Stand-in for AndEngine's Texture: an atlas the regions are placed in; no GL texture is made.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
