/*
 * A polygon whose draw setup turns off texturing and the texture-coordinate array after the parent
 * setup runs, so it draws untextured.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class FixedPolygon extends Polygon {
	public FixedPolygon(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	protected final void onInitDraw(GL10 gl) {
		super.onInitDraw(gl);
		GLState.disableTextures(gl);

		GLState.disableTexCoordArray(gl);
	}
}
