package unnamed;

import mobi.garrelio.avi.engine.map.data.BulletDefine;

/**
 * A missile of the main-menu animation. It rises from a random point of the bottom edge and flies
 * at a missile's speed straight at its star, nose first; on reaching the star it sends the star
 * on a new pass and rises again. Without a star it flies straight up and rises again past the top.
 */
public final class MissileSprite extends Sprite2 {
	private final MoveHandler mover = new MoveHandler(this);
	private StarSprite target;

	public MissileSprite(float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(0.0F, 0.0F, width, height, textureRegion, vertexBuffer);
		registerUpdateHandler(mover);
	}

	public void setTarget(StarSprite star) {
		target = star;
		launch();
	}

	private void launch() {
		setPosition(MathHelper.randomUpTo(DeviceEnvironment.logicalWidth - width), DeviceEnvironment.logicalHeight);
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		float speed = BulletDefine.missile.baseVolecity * GameContext.gridSize;
		float dx = 0.0F;
		float dy = -1.0F;
		StarSprite star = target;
		if (star != null) {
			dx = star.x + star.width / 2.0F - (x + width / 2.0F);
			dy = star.y + star.height / 2.0F - (y + height / 2.0F);
			if (dx * dx + dy * dy < star.width * star.width / 4.0F) {
				star.reset();
				launch();
				return;
			}
		} else if (y < -height) {
			launch();
			return;
		}
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		mover.setOffset(dx / length * speed, dy / length * speed);
		// The texture points up, so heading right (0 degrees) is a quarter turn.
		setRotation(MathHelper.toDegrees((float) Math.atan2(dy, dx)) + 90.0F);
		super.onManagedUpdate(secondsElapsed);
	}
}
