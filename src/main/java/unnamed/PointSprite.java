/*
 * A Sprite2 created at a point with zero width and height; its vertex update simply defers to
 * Sprite2.
 */
package unnamed;

public final class PointSprite extends Sprite2 {
    public PointSprite(float pX, float pY, Texture2 pTextureRegion) {
        super(pX, pY, 0.0F, 0.0F, pTextureRegion);
    }

    @Override
    public final void updateVertexBuffer() {
        super.updateVertexBuffer();
    }
}
