// Stand-in for AndEngine's FontManager: fonts need no GL loading here, so loading is a no-op.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFonts(final Font... pFonts) {
	}
}
