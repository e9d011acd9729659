// Stand-in for AndEngine's RenderOptions: there is no renderer, so its option is a no-op.
package org.anddev.andengine.engine.options;

public class RenderOptions {
	/**
	 * Does nothing here; AndEngine turns vertex buffer objects off.
	 */
	public void disableExtensionVertexBufferObjects() {
	}
}
