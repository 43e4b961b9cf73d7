/*
 * A tower sprite with no behavior of its own; every constructor argument passes straight to
 * TowerUI.
 */
package unnamed;

public final class BasicTowerUI extends TowerUI {
    public BasicTowerUI(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vbo) {
        super(x, y, width, height, textureRegion, vbo);
    }
}
