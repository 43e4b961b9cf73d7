package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class PathHandler extends SpriteHandler implements PathFollower.SegmentListener {
    public IconUI view;
    public VertexData.Vertices listener;
    public EnemyEntity pathState;

    public PathHandler(final EnemyEntity pathState) {
        this.pathState = pathState;
        sprite = UiFactory.createIconUI(pathState);
        view = (IconUI) sprite;
    }

    @Override
    public final void release() {
        super.release();
        view.detach();
    }

    @Override
    public final void onSegmentReached(int segmentIndex, boolean isEnd) {
        pathState.pathIndex = segmentIndex;
        int direction;
        if (isEnd) {
            Array bullets = TDGameEngine.map.bullets;
            int i = 0;

            for (int size = bullets.size; i < size; ++i) {
                BulletEntity bt = (BulletEntity) bullets.items[i];
                if (bt.targetEnemy == pathState) {
                    bt.lastTargetX = pathState.centerX;
                    bt.lastTargetY = pathState.centerY;
                    if (bt instanceof ArcCoilBulletEntity) {
                        pathState.velocity.removeVelocityEffect((ArcCoilBulletEntity) bt);
                    }

                    bt.targetEnemy = null;
                }
            }
        }

        if (pathState.enemyDefine.keepRightSideFaceMoveDirection) {
            GridPath path = pathState.path;
            direction = pathState.pathIndex;
            if (direction + 1 < path.pointCount) {
                IntArray xs = path.xs;
                IntArray ys = path.ys;
                int currentDirection = GridMath.directionIndex(xs.get(direction), ys.get(direction), xs.get(direction + 1), ys.get(direction + 1));
                pathState.currentRotationAngle = GridMath.rotationForDirection(currentDirection);
            }
        }

    }

    public final void updateView() {
        if (view.marker == null) {
            HpBarUI marker = UiFactory.createHpUI(pathState);
            if (marker.getParent() == null) {
                TDGameEngine.layer.attachChild(marker);
            }
            view.marker = marker;
        }
        view.marker.setScaleX(pathState.hp * 1.0F / pathState.maxHp);
    }

    @Override
    public final void attachToLayer() {
    }
}
