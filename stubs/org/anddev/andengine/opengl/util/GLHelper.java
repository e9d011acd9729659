// Stand-in for AndEngine's GLHelper: the one GL call the game's camera makes; nothing calls it without a renderer.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void setProjectionIdentityMatrix(final GL10 pGL) {
		pGL.glMatrixMode(GL10.GL_PROJECTION);
		pGL.glLoadIdentity();
	}
}
