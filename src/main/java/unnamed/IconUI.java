/*
 * setPosition drags the HP bar along, detach hands the bar back to its pool, and show restores
 * scale 1 after TextureUI's show.
 */
package unnamed;

/**
 * Pooled sprite of an enemy, built and shown centred on it and pooled under its texture id. Its
 * PathFollower (pathModifier) walks it along the route; its HP bar (marker), made on the first
 * hit, is moved along with it.
 */
public final class IconUI extends TextureUI {
	public HpBarUI marker;
	public PathFollower pathModifier;

	/** (x, y) is the centre. */
	public IconUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, textureRegion, vertexBuffer);
	}

	/** The HP bar runs along the sprite's top edge, so it follows each move. */
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		if (marker != null) {
			// The bar gets the same (x, y) the icon now has.
			marker.setPosition(x, y);
		}
	}

	/** Hides the HP bar and lets go of it. */
	public final void detach() {
		if (marker != null) {
			// hide recycles the bar, so the field is cleared to stop this icon moving a bar that
			// the pool may hand to another enemy.
			marker.hide();
			marker = null;
		}
	}

	@Override
	public final void show(BaseEntity entity) {
		super.show(entity);
		setScale(1.0F);
	}
}
