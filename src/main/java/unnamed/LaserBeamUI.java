/*
 * The constructor and show compute the same placement: the top-left from the muzzle point, and the
 * rotation centre as the tower's centre relative to that top-left. hide turns drawing and updates
 * off and returns the beam to the pool under textureId.
 */
package unnamed;

/**
 * Pooled sprite of a laser beam. Unturned, the beam runs straight up from the muzzle point (its
 * bottom edge centred there); it turns about the firing tower's centre, as the tower's muzzle
 * does. Pooled under its texture id.
 */
public final class LaserBeamUI extends Sprite2 implements Recyclable {
	public String textureId;

	/** (x, y) is the muzzle point, (fromX, fromY) the firing tower's centre. */
	public LaserBeamUI(float x, float y, float width, float height, float fromX, float fromY, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		// Example: muzzle (100, 50), width 10 and height 40 give top-left (95, 10); a tower centre
		// at (100, 80) then gives rotation centre (5, 70).
		super(x - width / 2.0F, y - height, width, height, textureRegion, vertexBuffer);
		rotationCenterX = fromX - this.x;
		rotationCenterY = fromY - this.y;
	}

	/** The entity is the laser bullet; the beam is placed from its muzzle point and tower. */
	@Override
	public final void show(BaseEntity entity) {
		BulletEntity bullet = (BulletEntity) entity;
		setPosition(bullet.centerX - width / 2.0F, bullet.centerY - height);
		// Recomputed on each show because a pooled beam may serve a tower in another place.
		rotationCenterX = bullet.attackTower.centerX - x;
		rotationCenterY = bullet.attackTower.centerY - y;
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public final void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.recycle(textureId, this);
	}
}
