// Stand-in for AndEngine's EngineOptions: holds the camera the Engine uses; no rendering.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE
	}

	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		// Only the camera is kept; AndEngine keeps all four arguments.
		this.mCamera = pCamera;
	}

	/** Music needs nothing set up here. */
	public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}

	public RenderOptions getRenderOptions() {
		return this.mRenderOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}
}
