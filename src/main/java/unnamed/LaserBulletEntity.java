/*
 * Runs a laser beam fired by an attack tower for the define's duration, spreading the bullet's
 * damage over that time. Each update it picks a target if needed, builds a direction from the
 * tower's center, collects every enemy the beam line crosses into a reused list and damages each
 * non-immune one. start binds the view, turns it to the tower angle and links the bullet to the
 * tower; stop unlinks it and resets timing. The elapsed time is saved and loaded under
 * "secondsElapsed".
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;

public final class LaserBulletEntity extends BulletEntity {

	/** 已持续的秒数. */
	public float elapsedSeconds;
	/**
	 * 每次 logic update 中被光束命中的敌人，重复使用 -> 不支持多线程
	 */
	public List hitEnemies = new ArrayList();

	public LaserBulletEntity() {
		super();
		updatable = false;
	}

	/**
	 * @return 返回 true 检查敌人是否与光束相交。
	 */
	public static boolean isEnemyInBeam(EnemyEntity enemy, float x0, float y0, float dx, float dy) {
		PathHandler body = enemy.body;
		float x = body.sprite.x;
		float y = body.sprite.y;
		float width = body.sprite.getWidth();
		float height = body.sprite.getHeight();
		// bottom-left:
		float bx, by;
		// top-left:
		float tx, ty;
		// bottom-right:
		float rx, ry;
		// top-right:
		float upx, upy;
		// 敌人的顶点，相对于起始点。
		float bx0 = x - x0;
		float by0 = y - y0;
		float tx0 = bx0;
		float ty0 = height + y - y0;
		float rx0 = x + width - x0;
		float ry0 = by0;
		float upx0 = x + width - x0;
		float upy0 = height + y - y0;

		// 开场检查。
		float startingCrossProduct = -0.3600f * TDGameEngine.gridSize * TDGameEngine.gridSize;
		if ((bx0 + width / 2) * dx < startingCrossProduct) {
			return false; // casual startup check fails -> no trivial intersection.
		}
		if ((by0 + height / 2) * dy < startingCrossProduct) {
			return false; // casual startup check fails -> no trivial intersection.
		}

		// 全交叉点检查。
		boolean beamExists = false;
		boolean beamNotExists = false;

		// 通过投影快速找到。
		bx = bx0;
		by = by0;
		if ((by * dx) - (bx * dy) > 0) {
			beamExists = true;
		} else {
			beamNotExists = true;
		}
		tx = tx0;
		ty = ty0;
		if ((ty * dx - tx * dy) > 0) {
			beamExists = true;
		} else {
			beamNotExists = true;
		}
		rx = rx0;
		ry = ry0;
		if ((ry * dx - rx * dy) > 0) {
			beamExists = true;
		} else {
			beamNotExists = true;
		}
		upx = upx0;
		upy = upy0;
		if ((upy * dx - upx * dy) > 0) {
			beamExists = true;
		} else {
			beamNotExists = true;
		}
		if (beamExists && beamNotExists) {
			return true;
		}
		return false;
	}

	@Override
	public void start() {
		if (hostView == null) {
			bindView(new ShieldHandler(this));
		} else {
			((ShieldHandler) hostView).sprite = UiFactory.createBulletUI(this);
		}
		super.start();
		// 设置 ui 的角度
		((ShieldHandler) hostView).sprite.setRotation(attackTower.currentAngle);

		// 设置链接子弹
		attackTower.linkedBullet = this;
	}

	@Override
	public void update(float SecondsElapsed) {
		super.update(SecondsElapsed);
		elapsedSeconds += SecondsElapsed;
		AttackTowerEntity tower = attackTower;

		LaserBulletDefine def = (LaserBulletDefine) bulletDefine;
		// The beam ends when its time exceeds the define's duration or when the tower is gone.
		if (elapsedSeconds > def.duration || tower == null) {
			deactivate();
			return;
		}

		float x = tower.centerX;
		float y = tower.centerY;

		EntityHandler view = hostView;

		if (!tower.isFixAttackDirection && targetEnemy == null) {
			Array en = tower.selectTargets(1);
			// 敌人列表为空 代表已经没有敌人了
			if (en != null && en.size > 0) {
				targetEnemy = (EnemyEntity) en.get(0);
			}
		}
		// Damage is spread evenly over the duration: damage 100, duration 2 and 0.1 s give 5 this
		// frame, adding up to 100 over the full beam.
		float damage = (this.damage * SecondsElapsed) / def.duration;

		EnemyEntity target;
		float dx, dy;
		List enemies = null;
		if (TDGameEngine.map.enemies.size != 0) {
			target = targetEnemy;

			if (tower.isFixAttackDirection || target == null) {
				// With a fixed direction or no target, the beam follows the tower angle minus 90
				// degrees and is 1500 units long; otherwise it points at the target's center.
				float directionRad = MathHelper.toRadians(tower.currentAngle - 90);
				dx = 1500 * MathHelper.cos(directionRad);
				dy = 1500 * MathHelper.sin(directionRad);
			} else {
				dx = target.centerX - x;
				dy = target.centerY - y;
			}
			// 检查
			enemies = hitEnemies;
			// The list is cleared and refilled each update instead of being reallocated.
			enemies.clear();
			for (Object item : TDGameEngine.map.enemies) {
				EnemyEntity e = (EnemyEntity) item;
				if (isEnemyInBeam(e, x, y, dx, dy)) {
					enemies.add(e);
				}
			}
		}
		if (enemies != null) {
			int iter = 0;
			int size = enemies.size();
			while (iter < size) {
				target = (EnemyEntity) enemies.get(iter++);
				// 免疫
				if (target.enemyDefine.isImmuneTo(bulletDefine)) {
					continue;
				}
				// Only the main target's death records lastTargetX and lastTargetY.
				if (targetEnemy == target) {
					if (target.damage(damage, false)) {
						lastTargetX = target.centerX;
						lastTargetY = target.centerY;
					}
				} else {
					target.damage(damage, false);
				}
			}
		}
	}

	@Override
	public void load(Map data) {
		super.load(data);
		// super.load restores the fields, then start rebinds the view and relinks the tower.
		start();
	}

	@Override
	public void stop() {
		// 链接子弹指向 null
		if (attackTower != null) {
			attackTower.linkedBullet = null;
		}

		super.stop();

		hitEnemies.clear();

		// Clearing the list and timer lets a reused instance start a fresh beam.
		elapsedSeconds = 0;
	}

	@Override
	public void loadFields(Map data) {
		super.loadFields(data);
		elapsedSeconds = (Float) data.get("secondsElapsed");
	}

	@Override
	public Map saveState() {
		Map data = super.saveState();
		// laser bullet
		data.put("secondsElapsed", elapsedSeconds);
		return data;
	}
}
