package unnamed;

/**
 * An enemy star of the main-menu animation. Each pass starts just off the left edge at a random
 * height and drifts right at half a cell to a cell per second; past the right edge it starts
 * again. MissileSprites chase it.
 */
public final class StarSprite extends Sprite2 {
	private final MoveHandler mover = new MoveHandler(this);

	public StarSprite(float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(0.0F, 0.0F, width, height, textureRegion, vertexBuffer);
		registerUpdateHandler(mover);
	}

	/** Starts a new pass. */
	public void reset() {
		setPosition(-width, MathHelper.randomUpTo(DeviceEnvironment.logicalHeight - height));
		mover.setOffset(GameContext.gridSize * MathHelper.randomBetween(0.5F, 1.0F), 0.0F);
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);
		if (x > DeviceEnvironment.logicalWidth) {
			reset();
		}
	}
}
