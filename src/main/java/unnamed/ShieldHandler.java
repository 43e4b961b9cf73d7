/*
 * Wraps a laser bullet; EntityHandler.attachToLayer leaves laser bullets off the bullet layer.
 */
package unnamed;

public final class ShieldHandler extends EntityHandler {
    public ShieldHandler(final LaserBulletEntity laserBullet) {
        super(laserBullet);
    }

}
