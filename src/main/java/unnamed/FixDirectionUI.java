package unnamed;

/**
 * Pooled icon shown over an attack tower whose attack direction is fixed; centred on the tower
 * and pooled under its texture id.
 */
public final class FixDirectionUI extends Sprite2 implements Recyclable {
	public String textureId;

	/** (x, y) is the centre. */
	public FixDirectionUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x - width / 2.0F, y - height / 2.0F, width, height, textureRegion, vertexBuffer);
	}

	@Override
	public final void show(BaseEntity entity) {
		setPosition(entity.centerX - width / 2.0F, entity.centerY - height / 2.0F);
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
