/*
 * Runs a tower that aims at, picks and fires at enemies each frame. update calls findTargets to
 * split nearby enemies into an in-range list and one nearest enemy outside attack range,
 * selectTargets to trim that list by strategy, rotateToward to turn the view, and shootAt to spawn
 * bullets through EntityFactory. attackedEnemies links frames: the enemy shot last stays the
 * preferred target while in range, and the list is saved by serialId. stop detaches every live
 * bullet from the tower, and load needs the enemies already findable in EntityRegistry.
 */
package unnamed;

import android.util.FloatMath;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;

public final class AttackTowerEntity extends TowerEntity {
	/**
	 * Orders enemies by ascending progress, so sorting puts the lowest progress first.
	 */
	static final class ProgressComparator implements Comparator {
		@Override
		public final int compare(Object o1, Object o2) {
			EnemyEntity a = ((EnemyEntity) o1);
			EnemyEntity b = ((EnemyEntity) o2);
			float x = a.progress;
			float y = b.progress;
			return (x > y ? 1 : (x == y ? 0 : -1));
		}

	}

	/**
	 * Sorts in place and returns the same array.
	 */
	final private static Array sortByProgress(Array items) {
		items.sort(progressComparator);
		return items;
	}

	/**
	 * Turns toward, in order of priority, the linked bullet's target or its last recorded target
	 * point, then the given enemy, then nearestEnemy. A centre x of 0 stands for no target
	 * throughout.
	 */
	private void rotateToward(EnemyEntity target, float deltaTime) {
		if (isFixAttackDirection) {
			return;
		}
		BulletEntity attackBullet;
		AttackTowerDefine towerDefine = ((AttackTowerDefine) this.towerDefine);
		float rotationTowerMode = towerDefine.rotationTowerMode;
		// Mode 1 aims at a target and mode 2 spins steadily; any other mode leaves the angle
		// unchanged.
		if (rotationTowerMode == 1) {
			float targetCenterX = 0;
			float targetCenterY = 0;
			if ((attackBullet = this.linkedBullet) != null) {
				EnemyEntity bulletTarget = this.linkedBullet.targetEnemy;
				if (bulletTarget != null) {
					targetCenterX = bulletTarget.centerX;
					targetCenterY = bulletTarget.centerY;
				} else {
					// The last target point is used once: it is zeroed after use, so later frames
					// return here until it is set again.
					if (attackBullet.lastTargetX == 0) {
						return;
					}
					targetCenterX = attackBullet.lastTargetX;
					targetCenterY = attackBullet.lastTargetY;
					attackBullet.lastTargetX = 0;
					attackBullet.lastTargetY = 0;
				}
			} else if (target != null) {
				targetCenterX = target.centerX;
				targetCenterY = target.centerY;
			}
			if (targetCenterX == 0 && nearestEnemy != null) {
				targetCenterX = nearestEnemy.centerX;
				targetCenterY = nearestEnemy.centerY;
			}
			if (targetCenterX != 0) {
				float setAngle = GridMath.angleBetween(centerX, centerY,
						targetCenterX, targetCenterY) + 90.0f;
				float rotationAngleSpeed = towerDefine.rotationAngleSpeed;
				// The first aim, or a zero turn speed, snaps straight to the target angle.
				if (rotationAngleSpeed == 0 || isAdjustTowerDirection == false) {
					((AttackTowerHandler) towerView).setRotation(setAngle);
					currentAngle = setAngle;
					isAdjustTowerDirection = true;
				} else {
					// turn by at most the step in the shorter direction, wrapping at 0/360
					rotationAngleSpeed *= deltaTime;
					float fromAngle = currentAngle + 90.0f;
					float newAngle;
					// Example: currentAngle 30, target 50 and 50 degrees per second over 0.1 s
					// give a step of 5 and fromAngle 120. The new angle 125 stays below 140, so
					// currentAngle becomes 35.
					if ((setAngle + 90.0f - fromAngle) > 0) {
						if ((setAngle + 90.0f - fromAngle) > 180) {
							newAngle = fromAngle - rotationAngleSpeed;
							if (newAngle < 0) {
								newAngle += 360;
								if (newAngle < setAngle + 90.0f) {
									newAngle = setAngle + 90.0f;
								}
							}
						} else {
							newAngle = fromAngle + rotationAngleSpeed;
							if (newAngle > setAngle + 90.0f) {
								newAngle = setAngle + 90.0f;
							}
						}
					} else {
						if ((setAngle + 90.0f - fromAngle) < -180) {
							newAngle = fromAngle + rotationAngleSpeed;
							if (newAngle > 360) {
								newAngle -= 360;
								if (newAngle > setAngle + 90.0f) {
									newAngle = setAngle + 90.0f;
								}
							}
						} else {
							newAngle = fromAngle - rotationAngleSpeed;
							if (newAngle < setAngle + 90.0f) {
								newAngle = setAngle + 90.0f;
							}
						}
					}
					currentAngle = newAngle - 90.0f;
					((AttackTowerHandler) towerView).setRotation(currentAngle);
				}
				// Keeps a linked bullet's view turned the same way as the tower.
				if ((attackBullet = this.linkedBullet) != null) {
					attackBullet.hostView.setRotation(currentAngle);
				}
			}
		} else if (rotationTowerMode == 2) {
			// Advances by speed times deltaTime; once the angle passes 180 it drops by 360 in
			// total.
			float rotationAngleSpeed = towerDefine.rotationAngleSpeed;
			float newAngle = currentAngle + rotationAngleSpeed * deltaTime;
			if (newAngle > 180) {
				newAngle -= 180;
				newAngle += -180;
			}
			currentAngle = newAngle;
			((AttackTowerHandler) towerView).setRotation(currentAngle);
		}
	}

	/**
	 * Fires one bullet per target, walking the array from its end, and stamps lastAttackTime for
	 * the interval check in update.
	 */
	private void shootAt(Array targets) {
		lastAttackTime = TDGameEngine.gameSecondsElapsedTotal;
		SpriteHandler view;
		for (int i = targets.size - 1; i >= 0; i--) {
			attackSequence++;
			// Advances the muzzle index before use, so with 3 muzzles and a sequence of 0 the
			// shots come from muzzle 1, then 2, then 0.
			if (attackSequence >= muzzleCount) {
				attackSequence = 0;
			}
			EnemyEntity enemy = (EnemyEntity) targets.get(i);
			boolean useEnergy;
			// A full energy bar is spent on the bullet fired at that moment; that bullet gets the
			// energy damage bonus in BulletEntity.start.
			if (isEnergyFull()) {
				energy = 0.0f;
				useEnergy = true;
			} else {
				useEnergy = false;
			}
			// most recently attacked enemy last, at most 10 kept
			Array collection = attackedEnemies;
			int size = collection.size;
			// Shooting the same enemy twice in a row skips the remove-and-add, and otherwise any
			// earlier entry is moved to the end, so each enemy appears once.
			if (size == 0 || collection.get(size - 1) != enemy) {
				collection.removeValue(enemy, true);
				collection.add(enemy);
				if (collection.size == 11) {
					collection.removeIndex(0);
				}
			}
			AttackTowerLevel attackLevel = (AttackTowerLevel) currentLevel;
			float muzzleX, muzzleY;
			if (attackLevel.muzzlePosition == null) {
				muzzleX = centerX;
				muzzleY = centerY;
			} else {
				view = sprite;
				// Muzzle positions are fractions of the sprite size: 0.5 on a 64-pixel-wide sprite
				// gives a 32-pixel offset before the muzzle transform.
				float p[] = attackLevel.muzzlePosition[attackSequence];
				muzzleOffset[0] = p[0]
						* view.sprite.getWidth();
				muzzleOffset[1] = p[1]
						* view.sprite.getHeight();
				// Laser offsets skip the tower's muzzle transform and stay unrotated.
				if (!(attackLevel.bullet instanceof LaserBulletDefine)) {
					((AttackTowerHandler) towerView).getMuzzleTransform().transform(
							muzzleOffset);
				}
				muzzleX = muzzleOffset[0] + view.sprite.x;
				muzzleY = muzzleOffset[1] + view.sprite.y;
			}
			if (attackLevel.bullet instanceof LaserBulletDefine) {
				SoundEffects.playLaser();
			}
			if (attackLevel.bullet instanceof MissileBulletDefine) {
				SoundEffects.playMissile();
			}
			if (attackLevel.bullet instanceof CannonBulletDefine) {
				SoundEffects.playCannon();
			}
			// The bullet gets the tower's grid cell, the muzzle point and this tower as owner. Its
			// update can later find the owner null after stop.
			BulletEntity bullet = EntityFactory.createBullet(attackLevel.bullet,
					gridI, gridJ, muzzleX, muzzleY, enemy,
					useEnergy, this, null);
			bullet.activate();
		}
	}

	/**
	 * baseShootInterval is in milliseconds and is split across muzzles: 1200 with 3 muzzles gives
	 * a shot every 0.4 seconds, each from the next muzzle.
	 */
	private void updateShootInterval() {
		AttackTowerLevel attackLevel = ((AttackTowerLevel) currentLevel);
		float[][] muzzle = attackLevel.muzzlePosition;
		if (muzzle == null) {
			attackInterval = attackLevel.baseShootInterval / 1000.0f;
			muzzleCount = 1;
		} else {
			int count = muzzle.length;
			attackInterval = (attackLevel.baseShootInterval / count) / 1000.0f;
			muzzleCount = count;
		}
	}

	/**
	 * Rebuilds inRangeEnemies and nearestEnemy from all map enemies, skipping any enemy immune to
	 * this level's bullet.
	 */
	private void findTargets() {
		inRangeEnemies.clear();
		nearestEnemy = null;
		float nearestDist = 99999.0f;
		// Alert range is in pixels: baseAlertRange 3, extraRange 0.5 and gridSize 40 give 180.
		float alertDist = ((AttackTowerLevel) currentLevel).baseAlertRange
				* (1.0f + extraRange) * GameContext.gridSize;
		float inRangeDist = getRange(false);
		Array items = TDGameEngine.map.enemies;
		int size = items.size;
		Object[] itemData = items.items;
		for (int i = 0; i < size; i++) {
			EnemyEntity enemy = (EnemyEntity) itemData[i];
			if (!enemy.enemyDefine
					.isImmuneTo(((AttackTowerLevel) currentLevel).bullet)) {
				float dis = FloatMath.sqrt((centerX - enemy.centerX)
						* (centerX - enemy.centerX) + (centerY - enemy.centerY)
						* (centerY - enemy.centerY));
				if (dis <= alertDist) {
					if (dis <= inRangeDist) {
						inRangeEnemies.add(enemy);
					} else if (dis < nearestDist) {
						nearestDist = dis;
						nearestEnemy = enemy;
					}
				}
			}
		}
	}

	/**
	 * Returns null when nothing is in range. Otherwise it returns inRangeEnemies itself or
	 * attackCandidates, both reused and changed by later calls, so callers must use the result at
	 * once. inRangeEnemies is pruned and reordered in place.
	 */
	public final Array selectTargets(int maxTargets) {
		AttackTowerLevel attackLevel = (AttackTowerLevel) currentLevel;
		Iterator itr = inRangeEnemies.iterator();
		Array targets;
		// a laser locked to a fixed direction only hits enemies on its beam
		if (isFixAttackDirection && (attackLevel.bullet instanceof LaserBulletDefine)) {
			// The beam runs 1500 pixels from the tower centre along currentAngle minus 90 degrees.
			float directionRadian = 0, laserLength = 1500;
			while (itr.hasNext()) {
				EnemyEntity enemy = (EnemyEntity) itr.next();
				directionRadian = MathHelper.toRadians(currentAngle - 90.0f);
				boolean inBeam = LaserBulletEntity.isEnemyInBeam(enemy, centerX,
						centerY, MathHelper.cos(directionRadian) * laserLength,
						MathHelper.sin(directionRadian) * laserLength);
				if (!inBeam)
					itr.remove();
			}
		}
		targets = inRangeEnemies;
		attackCandidates.clear();
		switch (targets.size) {
		case 0:
			targets = null;
			break;
		default:
			switch (attackStrategy) {
			// Strategies 1 to 3 all take the maxTargets enemies with the lowest progress.
			case 1:
				sortByProgress(targets);
				if (targets.size > maxTargets) {
					attackCandidates.addAll(targets, 0, maxTargets);
					targets = attackCandidates;
				}
				break;
			case 2:
				sortByProgress(targets);
				if (targets.size > maxTargets) {
					attackCandidates.addAll(targets, 0, maxTargets);
					targets = attackCandidates;
				}
				break;
			case 3:
				sortByProgress(targets);
				if (targets.size > maxTargets) {
					attackCandidates.addAll(targets, 0, maxTargets);
					targets = attackCandidates;
				}
				break;
			default:
				// prefer enemies attacked most recently, then fill up by progress
				Array attacked = attackedEnemies;
				if (attacked != null) {
					// Example: with attackedEnemies [A, B], in range [B, C, D] and maxTargets 2, B
					// is taken first and A is skipped as out of range. The lower-progress of C and
					// D fills the last slot.
					for (int j = attacked.size - 1; j >= 0; j--) {
						EnemyEntity enemy = (EnemyEntity) attacked.get(j);
						int index = targets.indexOf(enemy, true);
						if (index != -1) {
							attackCandidates.add(enemy);
							maxTargets--;
							targets.removeIndex(index);
							if (maxTargets == 0) {
								break;
							}
						}
					}
				}
				if (maxTargets > 0) {
					sortByProgress(targets);
					if (targets.size > maxTargets) {
						attackCandidates.addAll(targets, 0,
								maxTargets);
					} else {
						attackCandidates.addAll(targets);
					}
				}
				targets = attackCandidates;
				break;
			}
			break;
		}
		return targets;
	}

	@Override
	final public void start() {
		// Creates the view only once, so a recycled or reloaded tower keeps it. The interval and
		// target list are ready before the first update.
		if (towerView == null) {
			setView(new AttackTowerHandler(this));
		}
		super.start();
		updateShootInterval();
		findTargets();
	}

	@Override
	final public void update(float deltaTime) {
		super.update(deltaTime);
		// While upgrading, the tower neither turns nor fires.
		if (isUpgrading) {
			return;
		}
		EnemyEntity target = null;
		// The enemy shot last stays the target while it is within attack range. Targets are then
		// searched again only when a shot is due.
		if (attackedEnemies.size > 0) {
			target = (EnemyEntity) attackedEnemies
					.get(attackedEnemies.size - 1);
			float dist = GridMath.distance(target.centerX,
					target.centerY, centerX, centerY);
			if (dist > getRange(false)) {
				target = null;
			}
		}
		AttackTowerLevel attackLevel = ((AttackTowerLevel) currentLevel);
		int maxTargets = attackLevel.atOneTimeAttackEnemyNum;
		if (target != null) {
			rotateToward(target, deltaTime);
			if (TDGameEngine.gameSecondsElapsedTotal - lastAttackTime > attackInterval) {
				findTargets();
				Array targets = selectTargets(maxTargets);
				if (targets != null && targets.size > 0) {
					shootAt(targets);
				}
			}
		} else {
			// Without a held target, targets are searched every frame so the tower can turn toward
			// the first one before it may fire.
			findTargets();
			Array targets = selectTargets(maxTargets);
			if (targets != null
					&& targets.size > 0) {
				rotateToward(
						(EnemyEntity) targets.get(0),
						deltaTime);
				if (TDGameEngine.gameSecondsElapsedTotal - lastAttackTime > attackInterval) {
					shootAt(targets);
				}
			} else {
				// With no target, rotateToward can still aim at a linked bullet's target or at
				// nearestEnemy.
				rotateToward(null,deltaTime);
			}
		}
	}

	/**
	 * Decrements pendingShots and drops the view's target line for the given entity.
	 */
	final public void onBulletRemoved(EnergyTransferTowerEntity vortex) {
		pendingShots--;
		((AttackTowerHandler) towerView).removeTargetLine(vortex);
	}

	@Override
	final public void load(Map map) {
		// Saved serial ids are resolved through EntityRegistry; ids with no current enemy are
		// dropped.
		List loadedArray = (List) map.get("attackedEnemies");
		Array listArray = attackedEnemies;
		if (loadedArray != null) {
			int listSize = loadedArray.size();
			for (int x = 0; x < listSize; x++) {
				EnemyEntity enemy = EntityRegistry
						.findEnemy(((Integer) loadedArray.get(x)).intValue());
				if (enemy != null) {
					listArray.add(enemy);
				}
			}
		}
		// start runs before super.load. Afterwards the currentAngle restored by loadFields is
		// applied to the tower and linked bullet views.
		start();
		((AttackTowerHandler) towerView).setRotation(currentAngle);
		if (linkedBullet != null) {
			linkedBullet.hostView.setRotation(currentAngle);
		}
		if (isFixAttackDirection) {
			((AttackTowerHandler) towerView)
					.setFixAttackDirection(isFixAttackDirection);
		}
		super.load(map);
	}

	@Override
	final public void stop() {
		// Clearing attackTower on each live bullet lets bullets such as ArcCoilBulletEntity see
		// that the tower is gone and end themselves.
		Array data = TDGameEngine.map.bullets;
		int size = data.size;
		for (int i = 0; i < size; i++) {
			BulletEntity bullet = (BulletEntity) data.get(i);
			if (bullet.attackTower == this) {
				bullet.attackTower = null;
			}
		}
		super.stop();
	}

	@Override
	final public void loadFields(Map map) {
		super.loadFields(map);
		// Keys match those written by saveState; a missing key makes the unboxing throw a
		// NullPointerException.
		attackStrategy = ((Integer) map.get("attackStrategy")).intValue();
		lastAttackTime = ((Float) map.get("lastAttackTime")).floatValue();
		currentAngle = ((Float) map.get("currentAngle")).floatValue();
		attackSequence = ((Integer) map.get("attackSequence")).intValue();
		isFixAttackDirection = ((Boolean) map.get("isFixAttackDirection"))
				.booleanValue();
		isAdjustTowerDirection = ((Boolean) map.get("isAdjustTowerDirection"))
				.booleanValue();
	}

	@Override
	final public void levelUp() {
		super.levelUp();
		// A new level may change the muzzles and the base interval, so the interval is recomputed.
		updateShootInterval();
		((AttackTowerHandler) towerView).changeMuzzleSprite(currentLevel.texture);
	}

	@Override
	final public Map saveState() {
		Map base = super.saveState();
		base.put("attackStrategy", attackStrategy);
		base.put("lastAttackTime", lastAttackTime);
		base.put("currentAngle", currentAngle);
		base.put("attackSequence", attackSequence);
		base.put("isFixAttackDirection", isFixAttackDirection);
		base.put("isAdjustTowerDirection", isAdjustTowerDirection);
		List savedEnemies;
		Array listArray = attackedEnemies;
		savedEnemies = new ArrayList();
		int size = listArray.size;
		// The attackedEnemies key is written only when the list has entries; load treats its
		// absence as an empty list.
		if (size > 0) {
			for (int x = 0; x < size; x++) {
				int refId = ((EnemyEntity) listArray.get(x)).serialId;
				savedEnemies.add(Integer.valueOf(refId));
			}
			base.put("attackedEnemies", savedEnemies);
		}
		return base;
	}

	static final class HpComparator implements Comparator {
		@Override
		public final int compare(Object o1, Object o2) {
			EnemyEntity a = (EnemyEntity) o1;
			EnemyEntity b = (EnemyEntity) o2;
			float x = a.hp;
			float y = b.hp;
			return (x > y ? 1 : (x == y ? 0 : -1));
		}
	}

	static HpComparator hpComparator = new HpComparator();
	static ProgressComparator progressComparator = new ProgressComparator();
	/**
	 * Recently shot enemies, oldest first, at most 10.
	 */
	public final Array attackedEnemies = new Array();
	public int attackSequence;
	public boolean isAdjustTowerDirection;
	public int muzzleCount = 1;
	/**
	 * Tower rotation in degrees, as passed to the view.
	 */
	public float currentAngle;
	/**
	 * Seconds between shots across all muzzles, set by updateShootInterval.
	 */
	public float attackInterval;
	/**
	 * Game time in seconds of the last volley.
	 */
	public float lastAttackTime;
	public int pendingShots;
	public EnemyEntity nearestEnemy;
	public Array inRangeEnemies = new Array();
	public Array attackCandidates = new Array();
	public Array pendingEnemies = new Array();
	public boolean isFixAttackDirection;
	public int attackStrategy;
	public BulletEntity linkedBullet;
	/**
	 * Scratch buffer for the muzzle point, reused by every shot.
	 */
	float[] muzzleOffset = new float[2];
}
