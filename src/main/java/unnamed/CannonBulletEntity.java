/*
 * Fires a straight-moving shell that leads its target. start aims at where the enemy will be on
 * its path when the shell arrives and sets a fixed move offset on the view. update ends the shell
 * when it leaves usable grid cells or reaches its target, dealing damage on the hit. A reload
 * restores the saved offset instead of aiming again.
 */
package unnamed;

import android.util.FloatMath;

import java.util.Map;

import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;

public final class CannonBulletEntity extends BulletEntity {

	@Override
	final public void start() {
		if (hostView == null) {
			bindView(new WallHandler(this));
		} else {
			((WallHandler) hostView).sprite = UiFactory
					.createBulletUI(this);
			((WallHandler) hostView).resumeMove();
		}
		super.start();
		EnemyEntity enemy = null;
		float dx = 0, dy = 0, distance = 0;
		// Speed in pixels: gridSize times the define's baseVolecity.
		float velocity = GameContext.gridSize
				* ((CannonBulletDefine) bulletDefine).baseVolecity;
		if ((enemy = targetEnemy) != null) {
			dx = enemy.centerX - centerX;
			dy = enemy.centerY - centerY;
			distance = FloatMath.sqrt(dx * dx + dy * dy);

			// Stunned enemies aim the shell at their current centre.
			if (enemy.stunTime == 0) {
				// aim where the enemy will be on its path when the shell arrives
				float time = distance / velocity;
				GridPath points = enemy.path;
				int index = -1;
				EnemyEntity e = enemy;
				float enemyAngle = 0;
				if ((e.pathIndex + 1) < points.pointCount) {
					index = e.pathIndex;
					// Measured between cell centres: on hex maps a step in grid indices does not
					// point the way the enemy moves on screen.
					enemyAngle = GridMath.angleBetween(
									GridMath.cellCenterX(e.path.xs.get(index)),
									GridMath.cellCenterY(e.path.xs.get(index), e.path.ys.get(index)),
									GridMath.cellCenterX(e.path.xs.get(index + 1)),
									GridMath.cellCenterY(e.path.xs.get(index + 1), e.path.ys.get(index + 1)));
				}
				enemyAngle = MathHelper.toRadians(enemyAngle);
				float enemySpeed = enemy.velocity.getCurrentVelocity();
				float nextEnemyX = enemy.centerX
						+ MathHelper.cos(enemyAngle) * (enemySpeed * time);
				float nextEnemyY = enemy.centerY
						+ MathHelper.sin(enemyAngle) * (enemySpeed * time);

				dx = nextEnemyX - centerX;
				dy = nextEnemyY - centerY;

				distance = FloatMath.sqrt(dx * dx + dy * dy);
			}

			// Scales the aim vector to length velocity: dx 30, dy 40 and velocity 100 give an
			// offset of (60, 80).
			float dxn = dx * velocity / distance;
			float dyn = dy * velocity / distance;
			((WallHandler) hostView).setMoveOffset(dxn, dyn);
		}
		if (enemy == null) {
			deactivate();
		}
		((WallHandler) hostView).setRotation(GridMath.angleOf(
				((WallHandler) hostView).getMoveOffsetY(),
				((WallHandler) hostView).getMoveOffsetX()) + 90);
	}

	@Override
	public final void update(float deltaTime) {
		super.update(deltaTime);
		// Leaving the grid is checked before the hit, so a shell outside usable cells never deals
		// damage.
		if (isOutOfGrid()) {
			deactivate();
		} else if (findTargetEnemy() != null) {
			targetEnemy.damage(damage, false);
			deactivate();
		}
	}

	@Override
	final public void load(Map parse) {
		super.load(parse);
		if (hostView == null) {
			bindView(new WallHandler(this));
		} else {
			((WallHandler) hostView).sprite = UiFactory
					.createBulletUI(this);
			((WallHandler) hostView).resumeMove();
		}
		// super.start re-registers the bullet and recomputes damage from the restored define and
		// energy flag.
		super.start();
		float velocityX, velocityY;
		velocityX = (Float) parse.get("velocityX");
		velocityY = (Float) parse.get("velocityY");
		((WallHandler) hostView).setMoveOffset(velocityX, velocityY);
		((WallHandler) hostView).setRotation(GridMath.angleOf(velocityY,
				velocityX) + 90);
	}

	@Override
	final public void loadFields(Map parse) {
		super.loadFields(parse);
	}

	@Override
	final public Map saveState() {
		// The move offset is saved so load can resume the same flight.
		Map base = super.saveState();
		base.put("velocityX", ((WallHandler) hostView).getMoveOffsetX());
		base.put("velocityY", ((WallHandler) hostView).getMoveOffsetY());
		return base;
	}

}
