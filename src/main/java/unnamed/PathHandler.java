/*
 * Binds an enemy to its icon sprite and HP bar, and reacts as the enemy's path follower reaches
 * each path point. Reaching the last point clears every bullet's lock on the enemy. Enemies set to
 * keep their right side facing the move direction are turned toward the next grid point on every
 * segment.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class PathHandler extends SpriteHandler implements PathFollower.SegmentListener {
    public IconUI view;
    public VertexData.Vertices route;
    public EnemyEntity enemy;

    public PathHandler(final EnemyEntity enemy) {
        this.enemy = enemy;
        sprite = UiFactory.createIconUI(enemy);
        view = (IconUI) sprite;
    }

    @Override
    public final void release() {
        super.release();
        // view is kept after super.release clears sprite, so the icon can still be detached.
        view.detach();
    }

    @Override
    public final void onSegmentReached(int segmentIndex, boolean isEnd) {
        // pathIndex is stored first because the rotation step below reads it.
        enemy.pathIndex = segmentIndex;
        int index;
        if (isEnd) {
            Array bullets = TDGameEngine.map.bullets;
            int i = 0;

            for (int size = bullets.size; i < size; ++i) {
                BulletEntity bullet = (BulletEntity) bullets.items[i];
                // Each bullet keeps the enemy's last center as its target point, and arc-coil
                // bullets also remove the velocity effect they placed on the enemy.
                if (bullet.targetEnemy == enemy) {
                    bullet.lastTargetX = enemy.centerX;
                    bullet.lastTargetY = enemy.centerY;
                    if (bullet instanceof ArcCoilBulletEntity) {
                        enemy.velocity.removeVelocityEffect((ArcCoilBulletEntity) bullet);
                    }

                    bullet.targetEnemy = null;
                }
            }
        }

        if (enemy.enemyDefine.keepRightSideFaceMoveDirection) {
            GridPath path = enemy.path;
            index = enemy.pathIndex;
            // Skipped at the last point, which has no next point to face.
            if (index + 1 < path.pointCount) {
                IntArray xs = path.xs;
                IntArray ys = path.ys;
                int currentDirection = GridMath.directionIndex(xs.get(index), ys.get(index), xs.get(index + 1), ys.get(index + 1));
                enemy.currentRotationAngle = GridMath.rotationForDirection(currentDirection);
            }
        }

    }

    public final void updateView() {
        if (view.marker == null) {
            HpBarUI marker = UiFactory.createHpUI(enemy);
            if (marker.getParent() == null) {
                TDGameEngine.layer.attachChild(marker);
            }
            view.marker = marker;
        }
        // The bar width follows the hp fraction: hp 30 of 120 gives a scale of 0.25. The 1.0F
        // makes the division float; integer division would round it down to 0.
        view.marker.setScaleX(enemy.hp * 1.0F / enemy.maxHp);
    }

    /**
     * Left empty, so the icon is not attached to a layer here.
     */
    @Override
    public final void attachToLayer() {
    }
}
