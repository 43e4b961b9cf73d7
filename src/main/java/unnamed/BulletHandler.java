/*
 * Attaches a thump bullet's sprite through EntityHandler, then puts its point sprite on the bullet
 * layer as well unless it already has a parent.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class BulletHandler extends EntityHandler {
    public BulletHandler(final ThumpBulletEntity thumpBullet) {
        super(thumpBullet);
    }

    @Override
    public final void attachToLayer() {
        super.attachToLayer();
        PointSprite pointSprite = ((ThumpUI) sprite).pointSprite;
        if (pointSprite.getParent() == null) {
            TDGameEngine.bulletLayer.attachChild(pointSprite);
        }
    }
}
