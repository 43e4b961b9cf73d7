/*
 * Base handler for bullets: it builds each bullet's sprite through UiFactory and puts it on the
 * bullet layer.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public abstract class EntityHandler extends SpriteHandler {
    public BulletEntity entity;

    public EntityHandler(final BulletEntity bulletEntity) {
        entity = bulletEntity;
        sprite = UiFactory.createBulletUI(bulletEntity);
    }

    @Override
    public void attachToLayer() {
        // Cannon, laser and missile bullets are left off the bullet layer here. Other bullets are
        // attached once and skipped if they already have a parent.
        if (!(entity instanceof CannonBulletEntity) && !(entity instanceof LaserBulletEntity) && !(entity instanceof MissileBulletEntity)) {
            if (sprite.getParent() == null) {
                TDGameEngine.bulletLayer.attachChild(sprite);
            }
        }
    }
}
