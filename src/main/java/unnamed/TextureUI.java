package unnamed;

/**
 * Pooled sprite of one texture laid over an entity, built and shown centred on it and pooled under
 * its texture id: an attack tower's muzzle, and the base of the other such sprites.
 */
public class TextureUI extends Sprite2 implements Recyclable {
	public String textureId;

	/** (x, y) is the centre. */
	public TextureUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x - width / 2.0F, y - height / 2.0F, width, height, textureRegion, vertexBuffer);
	}

	/** Centres on the entity, unturned. */
	@Override
	public void show(BaseEntity entity) {
		setPosition(entity.centerX - width / 2.0F, entity.centerY - height / 2.0F);
		setRotation(0.0F);
		setVisible(true);
		setIgnoreUpdate(false);
	}

	@Override
	public void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.recycle(textureId, this);
	}
}
