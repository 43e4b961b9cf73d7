/*
 * Builds bullet, enemy and tower entities and gives each a serialId: either the one passed in, or
 * TDGameEngine.entitySequence after it is incremented. Bullets come from pools in factories, keyed
 * by the define's class, and recycleBullet returns a bullet to the pool found the same way.
 * Enemies start at the map entry whose entryExitPair matches theirs, and towers start at the
 * centre of their cell.
 */
package unnamed;

import java.util.IdentityHashMap;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDMapEntry;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.CannonBulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.LaserBulletDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;

/**
 * 游戏实体工厂
 *
 */
public final class EntityFactory {

	/**
	 * Maps an exact BulletDefine class to its Pool. Keys are compared by identity, so a define
	 * whose class is a subclass of a registered one finds no pool.
	 */
	public static IdentityHashMap factories = new IdentityHashMap();

	static {
		// Each pool's newObject supplies the entity class paired with its define class. These five
		// pairs are the only bullet kinds that createBullet and recycleBullet can serve.
		factories.put(CannonBulletDefine.class, new Pool(10, 20) {

			@Override
			protected final Object newObject() {
				return new CannonBulletEntity();
			}
		});

		factories.put(LaserBulletDefine.class, new Pool(10, 20) {

			@Override
			protected final Object newObject() {
				return new LaserBulletEntity();
			}
		});

		factories.put(ThumpBulletDefine.class, new Pool(10, 20) {

			@Override
			protected final Object newObject() {
				return new ThumpBulletEntity();
			}
		});

		factories.put(ArcCoilBulletDefine.class, new Pool(10, 20) {

			@Override
			protected final Object newObject() {
				return new ArcCoilBulletEntity();
			}
		});

		factories.put(MissileBulletDefine.class, new Pool(10, 20) {

			@Override
			protected final Object newObject() {
				return new MissileBulletEntity();
			}
		});

	}

	public static BulletEntity createBullet(BulletDefine bulletDefine,
			int gridI, int gridJ, float centerX, float centerY,
			EnemyEntity targetEnemy, boolean useEnergy,
			AttackTowerEntity attackTower, Integer serialId) {
		Class<? extends BulletDefine> clz = bulletDefine.getClass();
		Pool pool = (Pool) factories.get(clz);
		BulletEntity be = (BulletEntity) pool.obtain();
		be.useEnergy = useEnergy;
		be.bulletDefine = bulletDefine;
		be.gridI = gridI;
		be.gridJ = gridJ;
		be.centerX = centerX;
		be.centerY = centerY;
		be.targetEnemy = targetEnemy;
		be.attackTower = attackTower;
		// A given serialId is used as it is and the counter does not advance. With null and
		// entitySequence at 41, the bullet gets 42.
		if (serialId != null) {
			be.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			be.serialId = TDGameEngine.entitySequence;
		}
		return be;
	}

	public static EnemyEntity createEnemy(EnemyDefine enemyDefine, EntryExitPairDefine entryExitPair,
			Integer serialId) {

		EnemyEntity ee = new EnemyEntity();

		if (serialId != null) {
			ee.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			ee.serialId = TDGameEngine.entitySequence;
		}
		ee.enemyDefine = enemyDefine;
		ee.entryExitPair = entryExitPair;
		VelocityController velocity = new VelocityController();
		ee.velocity = velocity;
		// Define speed is per grid cell and is scaled to map units: baseVelocity 0.5 with gridSize
		// 40 gives 20. Aim, current, initialDecrement and base speed all start at that value.
		float baseVelocity = enemyDefine.baseVelocity * TDGameEngine.gridSize;
		velocity.aimVelocity = velocity.currentVelocity = velocity.initialDecrement = velocity.baseVelocity = baseVelocity;
		float maxHp;
		// Difficulty level 0 cuts HP to 70 percent, so baseHP 100 gives maxHp 70; every other
		// level keeps baseHP. The enemy starts at full hp.
		if (TDGameEngine.difficultyLevel == 0) {
			maxHp = enemyDefine.baseHP * 0.7f;
		} else {
			maxHp = enemyDefine.baseHP;
		}
		ee.maxHp = maxHp;
		ee.hp = maxHp;

		GameMap map = TDGameEngine.map;
		TDMapEntry mapEntry = null;
		int size = map.entries.size();
		// entryExitPair must equal the pair of some map entry. If none does, mapEntry stays null and the
		// field reads below throw.
		for (int index = 0; index < size; index++) {
			TDMapEntry me = (TDMapEntry) map.entries.get(index);
			if (entryExitPair.equals(me.entryExitPair)) {
				mapEntry = me;
				break;
			}
		}
		int ei = mapEntry.x;
		int ej = mapEntry.y;
		// The enemy spawns at the centre of the entry's cell and takes that entry's towers as its
		// velocity effects.
		ee.centerX = GridMath.cellCenterX(ei);
		ee.centerY = GridMath.cellCenterY(mapEntry.x, mapEntry.y);
		ee.gridI = mapEntry.x;
		ee.gridJ = mapEntry.y;
		ee.velocityEffects = mapEntry.towers;
		return ee;
	}

	public static TowerEntity createTower(TowerDefine towerDefine, Integer serialId,
			int gi, int gj) {
		TowerEntity tower;
		// Any define that is not an AttackTowerDefine becomes an EnergyTransferTowerEntity.
		if (towerDefine instanceof AttackTowerDefine) {
			tower = new AttackTowerEntity();
		} else {
			tower = new EnergyTransferTowerEntity();
		}
		if (serialId != null) {
			tower.serialId = serialId;
		} else {
			TDGameEngine.entitySequence++;
			tower.serialId = TDGameEngine.entitySequence;
		}
		tower.towerDefine = towerDefine;
		tower.gridI = gi;
		tower.gridJ = gj;
		// Centre of cell (gi, gj): on a square map with gridSize 40, cell (2, 1) sits at (100,
		// 60).
		tower.centerX = GridMath.cellCenterX(gi);
		tower.centerY = GridMath.cellCenterY(gi, gj);
		return tower;
	}

	public static void recycleBullet(BaseEntity be, BulletDefine bulletDefine) {
		// Pass the define the bullet was created with, because the pool is found by that define's
		// class, just as in createBullet.
		Class<? extends BulletDefine> clz = bulletDefine.getClass();
		Pool pool = (Pool) factories.get(clz);
		pool.free(be);
	}
}
