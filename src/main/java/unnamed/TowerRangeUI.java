package unnamed;

/**
 * Pooled circle showing a tower's attack range: a square of twice the range, centred on the tower.
 * It has its own vertex buffer, since its size follows the tower's range.
 */
public final class TowerRangeUI extends Sprite2 implements Recyclable {
	/** (x, y) is the centre. */
	public TowerRangeUI(float x, float y, float width, float height, Texture2 textureRegion) {
		super(x - width / 2.0F, y - height / 2.0F, width, height, textureRegion);
	}

	/** Fits the circle to the tower's range around its centre. */
	@Override
	public final void show(BaseEntity entity) {
		float range = ((TowerEntity) entity).getRange(false);
		setSize(range * 2.0F, range * 2.0F);
		setPosition(entity.centerX - range, entity.centerY - range);
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public final void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.recycle("TowerRangeUI", this);
	}
}
