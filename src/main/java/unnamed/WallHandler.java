/*
 * Wraps a cannon bullet; EntityHandler.attachToLayer leaves cannon bullets off the bullet layer.
 */
package unnamed;

public final class WallHandler extends EntityHandler {
    public WallHandler(final CannonBulletEntity cannonBullet) {
        super(cannonBullet);
    }

}
