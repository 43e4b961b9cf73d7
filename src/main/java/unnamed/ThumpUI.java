package unnamed;

/**
 * Pooled sprites of a thump bullet's shock ring: the ring itself and pointSprite, drawn around it
 * 2 px larger. ThumpBulletEntity sizes both as the ring grows; both start at zero size. Pooled
 * under "ThumpUI".
 */
public final class ThumpUI extends Sprite2 implements Recyclable {
	public final PointSprite pointSprite;

	public ThumpUI(float x, float y, Texture2 textureRegion) {
		super(x, y, 0.0F, 0.0F, textureRegion);
		pointSprite = new PointSprite(x, y, textureRegion);
	}

	@Override
	public final void show(BaseEntity entity) {
		setVisible(true);
		setIgnoreUpdate(false);
		pointSprite.setVisible(true);
		pointSprite.setIgnoreUpdate(false);
	}

	@Override
	public final void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		pointSprite.setVisible(false);
		pointSprite.setIgnoreUpdate(true);
		UiFactory.recycle("ThumpUI", this);
	}
}
