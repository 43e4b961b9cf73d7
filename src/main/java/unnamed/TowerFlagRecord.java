/*
 * Replays a fixed attack direction setting from an "ft" line of unit id, scale, enabled flag and
 * game time; execute reports false when no tower has that id.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class TowerFlagRecord extends PlaybackCommand {
    public int unitId;
    public float scale;
    public boolean enabled;

    @Override
    public final void load(String[] parts) {
        unitId = Integer.parseInt(parts[1]);
        scale = Float.parseFloat(parts[2]);
        enabled = Boolean.parseBoolean(parts[3]);
        gameTime = Float.parseFloat(parts[4]);
    }

    @Override
    public final boolean execute() {
        boolean result = false;
        // The id must refer to an attack tower, because of this cast.
        AttackTowerEntity attackTower = (AttackTowerEntity) TDGameEngine.map.getTowerById(unitId);
        if (attackTower != null) {
            // Only when enabled is scale applied as the rotation of the tower, its view and any
            // linked bullet's view; the fix flag itself is set either way.
            if (enabled) {
                attackTower.currentAngle = scale;
                ((AttackTowerHandler) attackTower.towerView).setRotation(scale);
                BulletEntity bullet = attackTower.linkedBullet;
                if (bullet != null)
                    bullet.hostView.setRotation(scale);
            }
            ((AttackTowerHandler) attackTower.towerView).setFixAttackDirection(enabled);
            result = true;
        }
        return result;
    }

    @Override
    public final String serialize() {
        return new StringBuffer().append("ft").append(":").append(unitId).append(":").append(scale).append(":").append(enabled).append(":").append(gameTime).toString();
    }
}
