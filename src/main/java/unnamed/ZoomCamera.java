package unnamed;

/**
 * The camera: a width x height view of the scene centred on a point, zoomed by a factor (2 shows
 * half the width). It also holds the HUD, which is drawn and touched in camera coordinates.
 */
public class ZoomCamera extends DrawContext {
	private final float width;
	private final float height;
	private float centerX;
	private float centerY;
	private float zoom = 1.0F;
	private CameraScene hud;

	public ZoomCamera(float width, float height) {
		super(0.0F, 0.0F, width, height);
		this.width = width;
		this.height = height;
		this.centerX = width * 0.5F;
		this.centerY = height * 0.5F;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		updateBounds();
	}

	public void moveBy(float dx, float dy) {
		centerX += dx;
		centerY += dy;
		updateBounds();
	}

	public CameraScene getHud() {
		return hud;
	}

	public void setHud(CameraScene hud) {
		this.hud = hud;
	}

	private void updateBounds() {
		float halfWidth = width * 0.5F / zoom;
		float halfHeight = height * 0.5F / zoom;
		minX = centerX - halfWidth;
		maxX = centerX + halfWidth;
		minY = centerY - halfHeight;
		maxY = centerY + halfHeight;
	}
}
