/*
 * The HUD scene. With no arguments it has one layer.
 */
package unnamed;

/**
 * The HUD: a scene drawn over the game scene and touched before it, in camera coordinates, so it
 * stays put while the camera moves or zooms. It is set on the camera with ZoomCamera.setHud.
 */
public class CameraScene extends Scene {
	public CameraScene() {
		this(1);
	}

	public CameraScene(int layerCount) {
		super(layerCount);
	}
}
