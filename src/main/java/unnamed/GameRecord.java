/*
 * Reads and clears saved level results in records, where a map's normal result is stored under its
 * id and its elite result under the id plus "-el".
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.util.Properties;

public final class GameRecord {

	public static Properties records;

	/**
	 * levelId 0 and 2 rate cleared towers, levelId 6 returns score unchanged, and any other id
	 * gives 10000 minus remainingLives.
	 */
	public static int computeStars(int levelId, int clearedTowers,
			int totalTowers, int remainingLives, int score) {
		switch (levelId) {
		default:
			score = 10000 - remainingLives;
			break;
		case 0:
		case 2:
			if (clearedTowers == totalTowers) {
				score = 100 * levelId + 3;
			} else if (clearedTowers >= 2 * totalTowers / 3) {
				score = 100 * levelId + 2;
			} else if (clearedTowers > 0) {
				score = 100 * levelId + 1;
			} else {
				score = 0;
			}
			break;
		case 6:
			break;
		}
		return score;
	}

	public static int getResult(String mapId, boolean elite) {
		Properties r = records;
		int result = 0;
		String key = elite ? mapId + "-el" : mapId;
		final String value = (String) r.get(key);
		if (value != null) {
			result = Integer.valueOf(value).intValue();
		}
		return result;
	}

	public static void resetRecord(String key) {
		// Each removed entry zeroes its MapRegistry score and rewrites the records file, so
		// clearing both entries writes the file twice. Failures are only logged.
		if (records.remove(key) != null) {
			MapRegistry.setScore(key, 0);
			try {
				String filename = Environment.getExternalStorageDirectory()
						+ "/" + MapFileUtil.gameRecordPath + DeviceEnvironment.language;
				MapFileUtil.storeProperties(records, filename);
			} catch (Exception e) {
				Log.e("UserGameResultUtil", "init game record fail!", e);
			}
		}
		if (records.remove(key + "-el") != null) {
			MapRegistry.setEliteScore(key, 0);
			try {
				String filename = Environment.getExternalStorageDirectory()
						+ "/" + MapFileUtil.gameRecordPath + DeviceEnvironment.language;
				MapFileUtil.storeProperties(records, filename);
			} catch (Exception e) {
				Log.e("UserGameResultUtil", "init game record fail!", e);
			}
		}
	}
}
