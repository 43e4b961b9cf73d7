/*
 * The rectangle of scene coordinates being drawn. The camera subclasses it, and the HUD gets a
 * fixed one.
 */
package unnamed;

/**
 * The visible area that draw and cull code receive: scene coordinates from minX, minY to maxX,
 * maxY. The camera is one; the HUD is drawn with one covering the camera's size.
 */
public class DrawContext {
	protected float minX;
	protected float minY;
	protected float maxX;
	protected float maxY;

	public DrawContext(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}
}
