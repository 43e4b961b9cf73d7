/*
 * Keeps snapshot copies of the map's enemies, bullets and towers for lookup by serialId. Code that
 * changes a map list sets the matching dirty flag, and refreshLists recopies only those lists, so
 * lookups see the state as of the last refresh.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class EntityRegistry {
	public static boolean enemiesDirty, bulletsDirty, towersDirty;
	public static Array enemies = new Array();
	public static Array bullets = new Array();
	public static Array towers = new Array();

	/**
	 * Linear search; returns null when no entry has the id.
	 */
	public static EnemyEntity findEnemy(int serialId) {
		Array collection = enemies;
		int size = collection.size;
		EnemyEntity item;
		for (int i = 0; i < size; i++) {
			item = (EnemyEntity) collection.get(i);
			if (item.serialId == serialId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Empties the snapshots without touching the map lists or the dirty flags.
	 */
	public static void clearAll() {
		enemies.clear();
		bullets.clear();
		towers.clear();
	}

	public static BulletEntity findBullet(int serialId) {
		Array collection = bullets;
		int size = collection.size;
		BulletEntity item;
		for (int i = 0; i < size; i++) {
			item = (BulletEntity) collection.get(i);
			if (item.serialId == serialId) {
				return item;
			}
		}
		return null;
	}

	public static void refreshLists() {
		if (enemiesDirty) {
			enemies.clear();
			enemies.addAll(TDGameEngine.map.enemies);
			enemiesDirty = false;
		}
		if (towersDirty) {
			towers.clear();
			towers.addAll(TDGameEngine.map.towers);
			towersDirty = false;
		}
		if (bulletsDirty) {
			bullets.clear();
			bullets.addAll(TDGameEngine.map.bullets);
			bulletsDirty = false;
		}
	}

	public static TowerEntity findTower(int serialId) {
		Array collection = towers;
		int size = collection.size;
		TowerEntity item;
		for (int i = 0; i < size; i++) {
			item = (TowerEntity) collection.get(i);
			if (item.serialId == serialId) {
				return item;
			}
		}
		return null;
	}

}
