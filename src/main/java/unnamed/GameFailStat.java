/*
 * Counts attempts per map, mode and level in an in-memory Properties table that mirrors a
 * per-language file. loadAttempts fills the table from disk, and recordAttempt and clearAttempts
 * change it and then write the whole table back. loadAttempts must run first, or counting starts
 * from an empty table.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class GameFailStat {
   public static Properties attempts = new Properties();

   public static Integer recordAttempt(String mapId, int mode, int level) {
      String key;
      String count;
      // Modes 2 and 6 count per map, and mode 4 counts per map and level. For recordAttempt("3",
      // 4, 2) the key is "3_4_2", a stored "5" becomes "6", and 6 is returned. Any other mode
      // returns null without counting.
      if(mode == 2 || mode == 6) {
         key = mapId + "_" + mode;
      } else {
         if(mode != 4) {
            return null;
         }

         key = mapId + "_" + mode + "_" + level;
      }

      String previous;
      if((previous = (String)attempts.get(key)) == null) {
         count = "1";
      } else {
         count = String.valueOf(Integer.parseInt(previous) + 1);
      }

      attempts.put(key, count);
      String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.gameAttemptRecordPath + DeviceEnvironment.language;

      try {
         MapFileUtil.storeProperties(attempts, path);
      } catch (IOException e) {
         Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
      }

      return Integer.parseInt(count);
   }

   public static void loadAttempts() {
      GameSceneActivity activity = TDGameEngine.activity;
      MapFileUtil.ensureGameAttemptRecord();
      String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.gameAttemptRecordPath + DeviceEnvironment.language;

      try {
         attempts = MapFileUtil.loadProperties(path);
      } catch (IOException e) {
         Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
      }
   }

   public static void clearAttempts(String mapId) {
      // Iterates over a copy of the key set so that keys can be removed from the table inside the
      // loop.
      Iterator keys = (new HashSet(attempts.keySet())).iterator();

      while(keys.hasNext()) {
         Object key;
         // The trailing underscore keeps a call that clears map "1" from also removing keys of map
         // "14".
         if((key = keys.next()) instanceof String && ((String)key).startsWith(mapId + "_")) {
            attempts.remove(key);
         }
      }

      String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.gameAttemptRecordPath + DeviceEnvironment.language;

      try {
         MapFileUtil.storeProperties(attempts, path);
      } catch (IOException e) {
         Log.e("GameFailStatUtil", "read GameAttemptRecord error", e);
      }
   }
}
