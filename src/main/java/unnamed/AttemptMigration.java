/*
 * Runs a one-time reset, guarded by a marker key in its own per-language properties file. When the
 * marker is missing, each initial map's record and attempt counts are cleared. The marker is then
 * written and saved so that later launches skip the reset.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

public final class AttemptMigration {
   public static Properties attempts = new Properties();
   public static String[] initialMapIds = new String[]{"1", "2", "3", "4", "14"};

   public static void migrate() {
      MapFileUtil.ensureCFile();
      String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.cFilePath + DeviceEnvironment.language;

      try {
         attempts = MapFileUtil.loadProperties(path);
      } catch (IOException e) {
         // A failed read leaves the previous table, which is empty at first, so the marker counts
         // as missing and the reset runs; if the later save fails, the reset repeats on the next
         // launch.
         Log.e("GameFailStatUtil", "read c error", e);
      }

      // One-time reset of records and attempts for the initial maps
      if(attempts.get("14_d_a_r") == null) {
         for(int index = 0; index < initialMapIds.length; ++index) {
            String mapId = initialMapIds[index];
            GameRecord.resetRecord(mapId);
            GameFailStat.clearAttempts(mapId);
         }

         attempts.put("14_d_a_r", "t");

         try {
            MapFileUtil.storeProperties(attempts, path);
         } catch (IOException e) {
            Log.e("GameFailStatUtil", "save c error", e);
         }
      }

   }
}
