/*
 * Keeps a bullet attached to one enemy as a velocity effect for a set duration, following the
 * enemy on screen. start and load build or reuse the view. update finds a new target through the
 * owning tower when the enemy is gone, and ends the effect once the tower is detached or the
 * duration passes.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import java.util.Map;

import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;

public final class ArcCoilBulletEntity extends BulletEntity {
	private float secondsElapsed;

	public ArcCoilBulletEntity() {
		// Overrides the true set by the BulletEntity constructor, which runs first.
		updatable = false;
	}

	@Override
	final public void start() {
		if (hostView == null) {
			bindView(new CursorHandler(this));
		} else {
			((CursorHandler) hostView).sprite = UiFactory
					.createBulletUI(this);
		}
		super.start();
		if (targetEnemy != null) {
			targetEnemy.velocity.addVelocityEffect(this);
			((CursorHandler) hostView).syncView();
		} else {
			// Without a target there is nothing to attach the effect to, so the bullet ends at
			// once.
			deactivate();
		}
	}

	@Override
	final public void update(float deltaTime) {
		super.update(deltaTime);
		// AttackTowerEntity.stop clears attackTower on its bullets, so removing the tower ends
		// this effect on the next update.
		if (attackTower == null) {
			if (targetEnemy != null) {
				targetEnemy.velocity.removeVelocityEffect(this);
			}
			deactivate();
			return;
		}
		if (targetEnemy == null) {
			Array targetCollection = attackTower.selectTargets(1);
			if (targetCollection != null && targetCollection.size > 0) {
				targetEnemy = (EnemyEntity) targetCollection.get(0);
				targetEnemy.velocity.addVelocityEffect(this);
			} else {
				deactivate();
				return;
			}
		}
		secondsElapsed += deltaTime;
		// Counts in seconds: with duration 2 and 0.5 per frame, the fourth frame reaches 2.0,
		// which is not greater, so the effect ends on the fifth.
		if (secondsElapsed > ((ArcCoilBulletDefine) bulletDefine).duration) {
			targetEnemy.velocity.removeVelocityEffect(this);
			deactivate();
		} else {
			((CursorHandler) hostView).syncView();
		}
	}

	@Override
	final public void load(Map map) {
		super.load(map);
		if (hostView == null) {
			bindView(new CursorHandler(this));
		} else {
			((CursorHandler) hostView).sprite = UiFactory
					.createBulletUI(this);
		}
		super.start();
		if (targetEnemy != null) {
			((CursorHandler) hostView).syncView();
		} else {
			deactivate();
		}
	}

	@Override
	final public void stop() {
		super.stop();
		secondsElapsed = 0;
	}

	@Override
	final public void loadFields(Map map) {
		super.loadFields(map);
		secondsElapsed = (Float) map.get("secondsElapsed");
	}

	@Override
	final public Map saveState() {
		Map map = super.saveState();
		map.put("secondsElapsed", secondsElapsed);
		SpriteHandler x = sprite;
		return map;
	}
}
