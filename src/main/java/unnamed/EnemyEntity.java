/*
 * Moves an enemy along a grid path each frame, handling stun jitter, cell speed, poison and damage
 * effects, acceleration, rotation and pulsing zoom. start creates the PathHandler, asks the map's
 * path finder for a route through resolvePath and registers the enemy in the map's enemy list.
 * updateGrid tracks the current cell and bridge layer against the path. stop removes the enemy
 * from the map and clears tower and bullet references to it. load rebuilds velocity effects from
 * saved bullet ids before calling start.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;

public final class EnemyEntity extends BaseEntity {

	public int pathIndex;
	public GridPath path;
	public EntryExitPairDefine entryExitPair;
	public EnemyDefine enemyDefine;
	/**
	 * Remaining path points plus the fraction toward the next point, recomputed each update.
	 */
	public float progress = 100.0F;
	public float hp, maxHp;

	public PathHandler body;

	/**
	 * -1 in both coordinates means no pre-stun position is recorded yet.
	 */
	public float oldX = -1;
	public float oldY = -1;
	public VelocityController velocity;

	public ArrayList velocityEffects;

	/** 眩晕剩余秒数. */
	public float stunTime;

	public float showTime;

	/** 旋转 - 当前 angle. */
	public float currentRotationAngle;

	/** Zoom - 当前秒数. */
	public float zoomElapsedSecond;
	/**
	 * Half of enemyDefine.zoomSecond, set in start; the zoom shrinks over the first half and grows
	 * back over the second.
	 */
	public float zoomHalfTime;

	public float currentScale = 1;

	public int layer, maxLayer, previousLayer, nextLayer;

	public EnemyEntity() {
		updatable = true;
	}

	@Override
	public void start() {
		// The same PathHandler serves as both sprite and body, and it is created only once, so a
		// restarted enemy reuses it; resolvePath needs it to exist.
		if (body == null) {
			sprite = body = new PathHandler(this);
		}
		resolvePath();
		body.attachToLayer();
		TDGameEngine.map.enemies.add(this);
		EntityRegistry.enemiesDirty = true;
		zoomHalfTime = enemyDefine.zoomSecond / 2f;
	}

	@Override
	public void update(float SecondsElapsed) {
		super.update(SecondsElapsed);
		// 检查是否到达路径终点
		if (pathIndex == path.pointCount - 1) {
			PlayerResources.onWaveCleared();
			deactivate();
			SoundEffects.playReachExit();
		} else {
			// stun
			if (stunTime > 0) {

				// Clearing updatable stops super.update and the final updateGrid from tracking the
				// cell while the sprite jitters.
				if (updatable == true) {
					updatable = false;
				}
				stunTime -= SecondsElapsed;
				if (stunTime <= 0) {
					stunTime = 0;
					// 重启速度
					velocity.isPaused = false;

					// 还原位置
					EnemyEntity owner = body.enemy;
					// The sprite returns to the spot recorded at stun start, and the -1 sentinel
					// lets the next stun record a fresh one.
					body.sprite.setPosition(owner.oldX, owner.oldY);
					owner.oldX = -1;
					owner.oldY = -1;
					if (updatable == false) {
						updatable = true;
					}
				} else {
					// 技能特效：在原位置附近随机抖动
					EnemyEntity owner = body.enemy;
					if (owner.oldX == -1 && owner.oldY == -1) {
						owner.oldX = body.sprite.x;
						owner.oldY = body.sprite.y;
					}
					EntityBase base = body.sprite;
					float x = owner.oldX;
					float y = owner.oldY;
					// Each stunned frame offsets the sprite from the saved spot by a twentieth of
					// a grid cell, e.g. 2 units with a grid size of 40.
					float offset = TDGameEngine.gridSize / 20f;
					switch (MathHelper.randomInt(3)) {
						case 0:
							base.setPosition(x + offset, y);
							break;
						case 1:
							base.setPosition(x - offset, y);
							break;
						case 2:
							base.setPosition(x, y + offset);
							break;
						case 3:
							base.setPosition(x, y - offset);
							break;
						default:
							break;
					}
				}
			}

			// buff
			if (stunTime == 0) {
				// The cell speed effect is read only when not stunned. Off-map cells count as 0,
				// and isNeedUpdateAimVelocity is set only on a real change.
				GameMap map = TDGameEngine.map;
				int e;
				if (gridI >= 0 && gridI < map.rows && gridJ >= 0 && gridJ < map.cols) {
					e = map.grids[gridI][gridJ].effectVelocity;
				} else {
					e = 0;
				}
				VelocityController v = velocity;
				if (v.gridVelocityEffect != e) {
					v.isNeedUpdateAimVelocity = true;
					v.gridVelocityEffect = e;
				}
			}

			// 速度逐渐趋近目标速度，减速时按四倍加速度
			VelocityController v = velocity;
			float aim = v.aimVelocity;
			float current = v.currentVelocity;
			if (current != aim) {
				// With acceleration 2 and 0.5 s elapsed, speeding up moves current toward aim by
				// 1, while slowing down moves it by 4; either way the result is clamped so it
				// never overshoots the aim.
				float step = v.acceleration * SecondsElapsed;
				if (aim > current) {
					v.currentVelocity += step;
					if (v.currentVelocity > aim) {
						v.currentVelocity = aim;
					}
				} else {
					float brake = v.acceleration * 4.0F * SecondsElapsed;
					v.currentVelocity -= brake;
					if (v.currentVelocity < aim) {
						v.currentVelocity = aim;
					}
				}
			}

			// 毒素
			GameMap map = TDGameEngine.map;
			int e = 0;
			if (gridI >= 0 && gridI < map.rows && gridJ >= 0 && gridJ < map.cols) {
				// effHp is a percent of maxHp per second: with maxHp 200, e = -5 and 0.1 s, damage
				// receives 1 and hp drops by 1. A positive e passes a negative amount, which
				// raises hp up to the maxHp cap. ignoreGrid skips the cell damage modifier.
				e = map.grids[gridI][gridJ].effectHp;
			}
			if (e != 0) {
				this.damage(-maxHp * (e / 100f) * SecondsElapsed, true);
			}

			// 剩余路程：剩余路径点数 + 到下一个路径点的距离
			float remaining = path.pointCount - pathIndex;
			PathHandler view = body;
			VertexData.Vertices route = view.route;
			int next = view.enemy.pathIndex + 1;
			// The distance to the next route point is divided by GridMath.zeroMargin and added to
			// the count of points left; past the last route point the distance term is 0.
			progress = (next < route.getSize()
					? GridMath.distance(view.sprite.x, view.sprite.y, route.getXs()[next],
							route.getYs()[next])
					: 0.0F) / GridMath.zeroMargin + remaining;

			// Rotation
			if (enemyDefine.rotationAngleSpeed > 0) {
				currentRotationAngle += (enemyDefine.rotationAngleSpeed * SecondsElapsed);
				// Passing 180 subtracts 360 in total, so 190 becomes -170.
				if (currentRotationAngle > 180) {
					currentRotationAngle -= 180;
					currentRotationAngle += -180;
				}

			}

			// Zoom
			if (enemyDefine.zoomSecond > 0) {
				zoomElapsedSecond += SecondsElapsed;
				if (zoomElapsedSecond > enemyDefine.zoomSecond) {
					zoomElapsedSecond = 0;
				}
				float zoom = 2f / 3f;
				// 分两个区间线性缩放 1 - 2/3 - 1
				if (zoomElapsedSecond < zoomHalfTime) {
					// With zoomSecond 2 (half 1): at 0.5 s the rate is 0.5 and the zoom is 2/3 +
					// 1/6 = 5/6; at 1 s it is 2/3; at 1.5 s it is back to 5/6.
					float zoomRate = (zoomHalfTime - zoomElapsedSecond) / zoomHalfTime;
					zoom = 2f / 3f + zoomRate / 3;
				} else {
					float zoomRate = (zoomElapsedSecond - zoomHalfTime) / zoomHalfTime;
					zoom = 2f / 3f + zoomRate / 3;
				}

				body.setScale(zoom);
				currentScale = zoom;
			}
			body.setRotation(currentRotationAngle);

			body.view.onUpdate(SecondsElapsed);
			if (updatable)
				updateGrid();
		}
	}

	@Override
	public void load(Map data) {
		// velocity
		Map velocityData = (Map) data.get("velocity");
		VelocityController velocity = this.velocity;
		// Saved ids are looked up as bullets; ids with no match are skipped.
		List effectIds = (List) velocityData.get("bulletVelocityEffectList");
		if (effectIds != null) {
			int size = effectIds.size();
			ArrayList effects = velocity.velocityEffects;
			for (int i = 0; i < size; i++) {
				ArcCoilBulletEntity effect = (ArcCoilBulletEntity) EntityRegistry
						.findBullet(((Integer) effectIds.get(i)).intValue());
				if (effect != null) {
					effects.add(effect);
				}
			}
		}

		// start runs after velocity effects are restored and rebuilds the path from the current
		// sprite position before the saved rotation and scale are reapplied.
		this.start();

		// 图形
		body.setRotation(currentRotationAngle);
		body.setScale(currentScale);

		if (maxHp > hp) {
			this.body.updateView();
		}
	}

	/**
	 * @return 敌人死了 return True
	 */
	public boolean damage(float damage, boolean ignoreGrid) {
		if (!ignoreGrid) {
			GameMap map = TDGameEngine.map;
			// The cell's effectDemage percent cuts the incoming damage: 40 damage on a cell with
			// 25 becomes 30. Off-map it is 0.
			int effD = gridI >= 0 && gridI < map.rows && gridJ >= 0 && gridJ < map.cols
					? map.grids[gridI][gridJ].effectDemage : 0;
			damage += -damage * (effD / 100f);
		}
		hp -= damage;
		// Negative damage heals, but hp never exceeds maxHp.
		if (hp > maxHp) {
			hp = maxHp;
		}
		// At zero or less hp, the define's money and score go to the player and the enemy
		// deactivates, which runs stop.
		if (hp <= 0) {
			// 给玩家金钱
			PlayerResources.addGold(enemyDefine.money);
			PlayerResources.addDamage(enemyDefine.score);
			// 音效
			SoundEffects.playExplosion();
			deactivate();
			return true;
		}
		body.updateView();
		return false;
	}

	@Override
	public void updateGrid() {
		if (sprite != null) {
			this.centerX = sprite.getCenterX();
			this.centerY = sprite.getCenterY();
			GridCell cell = getGrid();
			GridPath p = path;
			int size = p.pointCount;
			int i = cell.gridI;
			int j = cell.gridJ;
			int k = this.pathIndex;
			// Layers are recomputed only when the cell changes. The scan starts at pathIndex, so
			// earlier path points that revisit the same cell are ignored.
			if (gridI != i || gridJ != j) {
				gridI = i;
				gridJ = j;
				for (; k < size; k++) {
					if (p.xs.get(k) == i && p.ys.get(k) == j) {
						previousLayer = layer;
						layer = p.zs.get(k);
						maxLayer = layer;
						if (k + 1 < size) {
							nextLayer = p.zs.get(k + 1);
						}
						// maxLayer becomes the largest of the previous, current and next layers,
						// e.g. 0, 1, 0 gives 1.
						int max = maxLayer;
						if (max < previousLayer) {
							maxLayer = previousLayer;
						}
						if (maxLayer < nextLayer) {
							maxLayer = nextLayer;
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void stop() {
		// Identity removal; enemiesDirty marks the registry's enemy view as needing refresh.
		TDGameEngine.map.enemies.removeValue(this, true);
		EntityRegistry.enemiesDirty = true;
		// 更新子弹/炮塔对自己的引用
		Array towers = TDGameEngine.map.towers;
		for (int i = 0, size = towers.size; i < size; i++) {
			TowerEntity child = (TowerEntity) towers.items[i];
			if (child instanceof AttackTowerEntity) {
				AttackTowerEntity c = (AttackTowerEntity) child;
				c.attackedEnemies.removeValue(this, true);
				c.inRangeEnemies.removeValue(this, true);
			}
		}
		Array bullets = TDGameEngine.map.bullets;
		for (int i = 0, size = bullets.size; i < size; i++) {
			BulletEntity b = (BulletEntity) bullets.items[i];
			// Bullets aimed at this enemy lose their target rather than keeping a reference to a
			// stopped enemy.
			if (b.targetEnemy == this) {
				b.targetEnemy = null;
			}
		}
		body.release();
	}

	public void resolvePath() {
		// 路径
		GridPath newPath = TDGameEngine.map.pathFinder.findPath(this);
		// pathIndex resets to 0 even when no path is found, in which case path becomes null and
		// the old modifier stays registered.
		pathIndex = 0;
		path = newPath;

		if (newPath != null) {
			PathHandler body = this.body;
			IconUI enemySprite = body.view;
			PathFollower oldModifier = enemySprite.pathModifier;
			VertexData.Vertices route = GridMath.offsetsFor(path, enemySprite.getWidth(), enemySprite.getHeight());
			// 路线从当前位置开始
			route.getXs()[0] = body.sprite.x;
			route.getYs()[0] = body.sprite.y;
			// The old PathFollower is unregistered before the new one is added, leaving one
			// follower driving the sprite.
			enemySprite.unregisterEntityModifier(oldModifier);
			PathFollower modifier = new PathFollower(body.enemy.velocity, route, body, path);
			enemySprite.registerEntityModifier(modifier);
			body.route = route;
			enemySprite.pathModifier = modifier;
		}
	}
}
