package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Clears the frame before a scene is drawn, to the grey level given (0 is black).
 */
public class SceneBackground {
	private final float level;

	public SceneBackground(byte level) {
		this.level = (level & 0xFF) / 255.0F;
	}

	void onDraw(GL10 gl) {
		gl.glClearColor(level, level, level, 1.0F);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
