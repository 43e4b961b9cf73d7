package unnamed;

/**
 * Update handler that moves its target by a constant offset per second: each tick the target's
 * position grows by (offsetX, offsetY) times the seconds elapsed. With no target it does nothing.
 */
public final class MoveHandler implements Updatable {
	private EntityBase target;
	private float offsetX;
	private float offsetY;

	public MoveHandler(EntityBase target) {
		this.target = target;
	}

	public final void setTarget(EntityBase target) {
		this.target = target;
	}

	/** Pixels per second along x and y. */
	public final void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	@Override
	public final void onUpdate(float secondsElapsed) {
		EntityBase t = target;
		if (t != null) {
			t.setPosition(t.x + offsetX * secondsElapsed, t.y + offsetY * secondsElapsed);
		}
	}

	@Override
	public final void reset() {
		offsetX = 0.0F;
		offsetY = 0.0F;
	}
}
