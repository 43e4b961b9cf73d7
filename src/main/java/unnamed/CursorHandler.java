/*
 * Draws an arc-coil bullet's arc from the bullet sprite's x, y to its target enemy's center, and
 * hides it while no target is set.
 */
package unnamed;

public final class CursorHandler extends EntityHandler {
    public CursorHandler(final ArcCoilBulletEntity arcCoilBullet) {
        super(arcCoilBullet);
    }

    public final void syncView() {
        // The position is read from the field before a local variable of the same name shadows it.
        float sx = sprite.x;
        float sy = sprite.y;

        ArcCoilUI sprite = (ArcCoilUI) this.sprite;
        if (((ArcCoilBulletEntity) entity).targetEnemy == null) {
            sprite.setVisible(false);
        } else {
            sprite.setVisible(true);
            sprite.setEndPoints(sx, sy, ((ArcCoilBulletEntity) entity).targetEnemy.centerX, ((ArcCoilBulletEntity) entity).targetEnemy.centerY);
        }
    }

}
