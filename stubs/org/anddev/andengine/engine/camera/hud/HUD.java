// Stand-in for AndEngine's HUD: a camera scene in screen coordinates, updated and touched before the scene; no rendering.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		super(null);
	}
}
