/*
 * Keeps the level list in levels as groups of MapEntry, filled by loadLevels. Lookups and result
 * updates walk every group in order. Each method reads levels.size, so levels must be set before
 * any of them is called.
 */
package unnamed;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class MapRegistry {

	public static Array<MapGroup> levels = null;

	/**
	 * Returns the first entry whose id matches, searching the groups in order, or null.
	 */
	public static MapEntry findByKey(String key) {
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				if (e.id.equals(key)) {
					return e;
				}
			}
		}
		return null;
	}

	public static void loadLevels() {
		try {
			// On IOException the error is logged and levels keeps its previous value, which is
			// null before any load.
			levels = MapFileUtil.loadMapGroups(TDGameEngine.activity);
		} catch (IOException e) {
			Log.e("ReadMap", "IOException", e);
		}
	}

	/**
	 * Updates only the first entry with that id; an unknown key changes nothing.
	 */
	public static void setScore(String key, int normalResult) {
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				if (e.id.equals(key)) {
					e.normalResult = normalResult;
					return;
				}
			}
		}
	}

	public static MapEntry findByName(String title) {
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				if (e.title.equals(title)) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Reloads both results of every entry from GameRecord, where a missing record gives 0.
	 */
	public static void refreshScores() {
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				e.normalResult = GameRecord.getResult(e.id, false);
				e.eliteResult = GameRecord.getResult(e.id, true);
			}
		}
	}

	public static void setEliteScore(String key, int eliteResult) {
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				if (e.id.equals(key)) {
					e.eliteResult = eliteResult;
					return;
				}
			}
		}
	}

	/**
	 * Returns the id of the entry that follows id in the flattened order, moving into the next
	 * group when needed. Returns null when id is the last entry or is not found.
	 */
	public static String nextKey(String id) {
		boolean hit = false;
		Array<MapGroup> list = levels;
		int groupCount = list.size;
		for (int i = 0; i < groupCount; i++) {
			MapGroup group = list.get(i);
			Array<MapEntry> items = group.items;
			int itemCount = items.size;
			for (int j = 0; j < itemCount; j++) {
				MapEntry e = items.get(j);
				if (hit) {
					return e.id;
				}
				hit = e.id.equals(id);
			}
		}
		return null;
	}
}
