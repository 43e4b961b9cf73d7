/*
 * Adds no behaviour to TextureUI, so construction, show and hide are all TextureUI's; only the
 * type sets it apart.
 */
package unnamed;

/**
 * Pooled icon shown over an attack tower whose attack direction is fixed; centred on the tower
 * and pooled under its texture id.
 */
public final class FixDirectionUI extends TextureUI {
	/** (x, y) is the centre. */
	public FixDirectionUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, textureRegion, vertexBuffer);
	}
}
