/*
 * show and hide switch drawing and updates together, and hide returns the bar to the pool itself.
 */
package unnamed;

/**
 * Pooled HP bar of an enemy: a line along the top edge of its sprite, scaled along x to the
 * fraction of HP left. Pooled under "HpUI".
 */
public final class HpBarUI extends LinkLine implements Recyclable {
	public HpBarUI(float x1, float y1, float x2, float y2, float lineWidth) {
		super(x1, y1, x2, y2, lineWidth);
	}

	/** Moves to the top-left corner of the enemy's sprite, at full length. */
	@Override
	public final void show(BaseEntity entity) {
		EntityBase body = entity.sprite.sprite;
		setPosition(body.x, body.y);
		// Undoes any earlier shrink, since a pooled bar may come back scaled from its last enemy.
		setScaleX(1.0F);
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public final void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.recycle("HpUI", this);
	}
}
