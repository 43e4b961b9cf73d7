/*
 * Base for bullets: start registers the bullet in the map's bullet list and computes damage, and
 * stop undoes that and hands the instance back to EntityFactory for reuse. Subclasses add movement
 * and hit checks using findTargetEnemy, isOutOfGrid and findEnemiesInRange. Saving is split:
 * saveState writes plain values and serial ids, loadFields restores the values, and load resolves
 * the ids through EntityRegistry.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;

public class BulletEntity extends BaseEntity {
	/**
	 * Sets both references; the view must be an EntityHandler.
	 */
	protected final void bindView(SpriteHandler base) {
		sprite = base;
		hostView = (EntityHandler) base;
	}

	public EntityHandler hostView;

	/**
	 * Returns null when the map has no enemies. Otherwise it refills the one DistanceQueue owned
	 * by this bullet with every enemy strictly closer than range, each keyed by its distance, so
	 * the previous result is overwritten.
	 */
	public final DistanceQueue findEnemiesInRange(float range, float gridX,
			float gridY) {
		DistanceQueue queue = null;
		if (TDGameEngine.map.enemies.size == 0) {
			return null;
		} else {
			if (enemiesInRange == null) {
				enemiesInRange = new DistanceQueue();
			} else {
				enemiesInRange.clear();
			}
			queue = enemiesInRange;
			Array items = TDGameEngine.map.enemies;
			int size = items.size;
			Object[] itemData = items.items;
			for (int i = 0; i < size; i++) {
				EnemyEntity e = (EnemyEntity) itemData[i];
				float dis = GridMath.distance(gridX, gridY, e.centerX,
						e.centerY);
				if (dis < range) {
					queue.add(e, Float.valueOf(dis));
				}
			}
			return queue;
		}
	}

	public boolean useEnergy;

	@Override
	public void start() {
		TDGameEngine.map.bullets.add(this);
		// Marks EntityRegistry for rebuilding so lookups by serialId see this bullet after
		// refreshLists.
		EntityRegistry.bulletsDirty = true;
		float ad = bulletDefine.baseDamage;
		// With energy, damage grows by useEnergyBaseDamage percent: a base of 40 with 50 gives 60.
		if (useEnergy) {
			ad += bulletDefine.baseDamage
					* ((float) bulletDefine.useEnergyBaseDamage / 100.0f);
		}
		damage = ad;
		hostView.attachToLayer();
	}

	public BulletEntity() {
		updatable = true;
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if (this instanceof CannonBulletEntity || this instanceof LaserBulletEntity 
				|| this instanceof MissileBulletEntity) {
			sprite.sprite.onUpdate(deltaTime);
		}

	}

	public AttackTowerEntity attackTower;
	public BulletDefine bulletDefine;
	public EnemyEntity targetEnemy;
	public float lastTargetX, lastTargetY;
	public float damage;
	public DistanceQueue enemiesInRange;

	/**
	 * Counts a hit when the bullet centre is within half the target's body sprite width. It then
	 * returns the target, otherwise null.
	 */
	public final EnemyEntity findTargetEnemy() {
		EnemyEntity res = null;
		if (targetEnemy != null
				&& GridMath.distance(centerX, centerY, targetEnemy.centerX,
						targetEnemy.centerY) < targetEnemy.body.sprite
						.getWidth() / 2.0f) {
			// Cannon hits also emit a particle burst at the enemy centre.
			if (this instanceof CannonBulletEntity) {
				ParticleData particle = (ParticleData) ParticleDataPool.instance.obtain();
				float x, y, scale, angle, speed;
				x = targetEnemy.centerX;
				y = targetEnemy.centerY;
				scale = MathHelper.random.nextFloat();
				angle = MathHelper.random.nextFloat();
				speed = MathHelper.random.nextFloat();
				particle.posX = x;
				particle.posY = y;
				particle.scale = scale;
				particle.rotation = angle;
				particle.speed = speed;
				TDGameEngine.particleSystem.emit(x, y, GameSettings.maxEffects,
						0.5f, 1.5f * TDGameEngine.gridSize, 2.0f
								* TDGameEngine.gridSize, scale, angle, speed);

				
				ParticleDataPool.instance.free(particle);
			}
			res = targetEnemy;
		}
		return res;
	}

	public final boolean isOutOfGrid() {
		boolean res = false;
		int i = gridI;
		int j = gridJ;
		if (i < 0 || i >= TDGameEngine.map.rows
				|| (j < 0 || j >= TDGameEngine.map.cols)) {
			res = true;
		} else {
			// Cells inside the map bounds also count as outside when isCanUseGrid returns -1.
			res = TDGameEngine.mapDefine.isCanUseGrid(i, j) == -1;
		}
		return res;
	}

	@Override
	public void stop() {
		// The define is captured before clearing because recycleBullet receives it.
		BulletDefine old = bulletDefine;
		bulletDefine = null;
		lastTargetX = 0;
		lastTargetY = 0;
		attackTower = null;
		targetEnemy = null;
		if (enemiesInRange != null) {
			enemiesInRange.clear();
		}

		// The bullet leaves the map list and the registry is marked dirty before the view is
		// released and the instance is handed back for reuse.
		TDGameEngine.map.bullets.removeValue(this, true);
		EntityRegistry.bulletsDirty = true;
		hostView.release();
		EntityFactory.recycleBullet(this, old);
	}

	public void loadFields(Map map) {
		damage = (Float) map.get("damage");
		bulletDefine = (BulletDefine) map.get("bulletDefine");
		useEnergy = (Boolean) map.get("isUseEnergy");
		serialId = (Integer) map.get("serialId");
		gridI = (Integer) map.get("gridI");
		gridJ = (Integer) map.get("gridJ");
		centerX = (Float) map.get("centerX");
		centerY = (Float) map.get("centerY");
		lastTargetX = (Float) map.get("lastTargetEnemyCenterX");
		lastTargetY = (Float) map.get("lastTargetEnemyCenterY");
	}

	@Override
	public void load(Map parse) {
		// Needs EntityRegistry lists refreshed first: a saved id with no match sets the field to
		// null.
		Integer id = (Integer) parse.get("attackTowerEntity.serialId");
		if (id != null) {
			attackTower = (AttackTowerEntity) EntityRegistry.findTower(id);
		}
		id = (Integer) parse.get("targetEnemyEntity.serialId");
		if (id != null) {
			targetEnemy = EntityRegistry.findEnemy(id);
		}
	}

	public Map saveState() {
		// Keys here are the ones loadFields and load read back.
		HashMap level = new HashMap();
		level.put("damage", damage);
		level.put("bulletDefine", bulletDefine);
		if (attackTower != null) {
			level.put("attackTowerEntity.serialId", attackTower.serialId);
		}
		if (targetEnemy != null) {
			level.put("targetEnemyEntity.serialId", targetEnemy.serialId);
		}
		level.put("lastTargetEnemyCenterX", lastTargetX);
		level.put("lastTargetEnemyCenterY", lastTargetY);
		level.put("serialId", serialId);
		level.put("isUseEnergy", useEnergy);
		level.put("gridI", gridI);
		level.put("gridJ", gridJ);
		level.put("centerX", centerX);
		level.put("centerY", centerY);
		return level;
	}
}
