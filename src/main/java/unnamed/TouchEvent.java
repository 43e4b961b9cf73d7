package unnamed;

/**
 * One pointer's touch as the engine hands it to the HUD, the scene's touch areas and the scene
 * touch listener. The action uses MotionEvent's codes: 0 down, 1 up, 2 move, 3 cancel. getX and
 * getY are in the coordinates of the scene being touched (camera coordinates for the HUD, world
 * coordinates for the game scene); cameraX and cameraY stay in camera coordinates.
 */
public final class TouchEvent {
	private final int action;
	private final int pointerId;
	private float x;
	private float y;
	final float cameraX;
	final float cameraY;
	/** Event time in uptime milliseconds. */
	final long time;

	public TouchEvent(int action, int pointerId, float cameraX, float cameraY, long time) {
		this.action = action;
		this.pointerId = pointerId;
		this.x = cameraX;
		this.y = cameraY;
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		this.time = time;
	}

	public int getAction() {
		return action;
	}

	public int getPointerId() {
		return pointerId;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
