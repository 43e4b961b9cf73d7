/*
 * The sprite of a plain bullet. It adds nothing to TextureUI but its constructor.
 */
package unnamed;

/**
 * Pooled sprite of a plain bullet (a cannon shell), built and shown centred on the bullet and
 * pooled under its texture id.
 */
public final class BulletUI extends TextureUI {
	/** (x, y) is the centre. */
	public BulletUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, textureRegion, vertexBuffer);
	}
}
