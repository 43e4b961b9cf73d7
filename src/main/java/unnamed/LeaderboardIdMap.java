/*
 * Resolves a map id and game mode to a leaderboard id, first from a fixed built-in table and then
 * from a properties file that can be refreshed from the server. loadLeaderboards reads that file
 * into memory, and downloadLeaderboards replaces the file without reloading it, so downloaded
 * entries take effect only at the next load. Lookups work before any load by using the built-in
 * table alone.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.util.HashMap;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public final class LeaderboardIdMap {
   /**
    * Keys are mapId + "_" + mode, the same shape getLeaderboardId builds, and values are
    * leaderboard ids as strings.
    */
   public static HashMap leaderboardIds = new HashMap();
   /**
    * Null until loadLeaderboards succeeds; getLeaderboardId checks for null before reading it.
    */
   public static Properties cachedLeaderboards;
   /**
    * Source for downloadLeaderboards. The response body is saved unchanged and later read back
    * with MapFileUtil.loadProperties.
    */
   public static String leaderboardUrl = "http://maps.towerdefense.example/mapIdToLeaderBoardsId";

   static {
      // Filled once when the class loads. Every listed map has entries for modes 2 and 4, and most
      // also have mode 6; a missing pair falls through to the cached file.
      leaderboardIds.put("1_2", "809906");
      leaderboardIds.put("1_4", "816046");
      leaderboardIds.put("2_2", "816056");
      leaderboardIds.put("2_4", "816066");
      leaderboardIds.put("3_2", "816076");
      leaderboardIds.put("3_4", "816086");
      leaderboardIds.put("4_2", "816096");
      leaderboardIds.put("4_4", "816106");
      leaderboardIds.put("14_2", "816116");
      leaderboardIds.put("14_4", "816126");
      leaderboardIds.put("6_2", "816136");
      leaderboardIds.put("6_4", "816146");
      leaderboardIds.put("6_6", "896827");
      leaderboardIds.put("112_2", "816156");
      leaderboardIds.put("112_4", "816166");
      leaderboardIds.put("112_6", "896927");
      leaderboardIds.put("7_2", "816176");
      leaderboardIds.put("7_4", "816186");
      leaderboardIds.put("7_6", "896837");
      leaderboardIds.put("8_2", "816196");
      leaderboardIds.put("8_4", "816206");
      leaderboardIds.put("8_6", "896847");
      leaderboardIds.put("9_2", "816216");
      leaderboardIds.put("9_4", "816226");
      leaderboardIds.put("9_6", "896857");
      leaderboardIds.put("13_2", "816236");
      leaderboardIds.put("13_4", "816246");
      leaderboardIds.put("13_6", "896877");
      leaderboardIds.put("17_2", "816256");
      leaderboardIds.put("17_4", "816266");
      leaderboardIds.put("17_6", "896887");
      leaderboardIds.put("100_2", "816276");
      leaderboardIds.put("100_4", "816286");
      leaderboardIds.put("100_6", "896897");
      leaderboardIds.put("12_2", "816296");
      leaderboardIds.put("12_4", "816306");
      leaderboardIds.put("12_6", "896907");
      leaderboardIds.put("111_2", "816316");
      leaderboardIds.put("111_4", "816326");
      leaderboardIds.put("111_6", "896917");
      leaderboardIds.put("18886533-07c4-4227-8bbc-c59e3aca52bc_2", "842986");
      leaderboardIds.put("18886533-07c4-4227-8bbc-c59e3aca52bc_4", "842996");
      leaderboardIds.put("18886533-07c4-4227-8bbc-c59e3aca52bc_6", "896937");
      leaderboardIds.put("10_2", "816336");
      leaderboardIds.put("10_4", "816346");
      leaderboardIds.put("10_6", "897017");
      leaderboardIds.put("11_2", "816356");
      leaderboardIds.put("11_4", "816366");
      leaderboardIds.put("11_6", "897027");
      leaderboardIds.put("15_2", "816376");
      leaderboardIds.put("15_4", "816386");
      leaderboardIds.put("15_6", "897037");
      leaderboardIds.put("16_2", "816396");
      leaderboardIds.put("16_4", "816406");
      leaderboardIds.put("16_6", "897047");
      leaderboardIds.put("101_2", "816416");
      leaderboardIds.put("101_4", "816426");
      leaderboardIds.put("101_6", "897057");
      leaderboardIds.put("104_2", "816436");
      leaderboardIds.put("104_4", "816446");
      leaderboardIds.put("104_6", "897067");
      leaderboardIds.put("84ba6d50-965d-11e0-aa80-0800200c9a66_2", "816456");
      leaderboardIds.put("84ba6d50-965d-11e0-aa80-0800200c9a66_4", "816466");
      leaderboardIds.put("84ba6d50-965d-11e0-aa80-0800200c9a66_6", "897077");
      leaderboardIds.put("114_2", "816476");
      leaderboardIds.put("114_4", "816486");
      leaderboardIds.put("114_6", "897087");
      leaderboardIds.put("d3521636-2702-4790-957f-7dd7c531affd_2", "816536");
      leaderboardIds.put("d3521636-2702-4790-957f-7dd7c531affd_4", "816546");
      leaderboardIds.put("d3521636-2702-4790-957f-7dd7c531affd_6", "897107");
      leaderboardIds.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_2", "826026");
      leaderboardIds.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_4", "826036");
      leaderboardIds.put("a5a394e7-66fe-43b6-b950-ce8a1819bd85_6", "896807");
      leaderboardIds.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_2", "826046");
      leaderboardIds.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_4", "826126");
      leaderboardIds.put("9c10f1d9-a612-4253-8042-e9c85b3f0246_6", "897097");
      leaderboardIds.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_2", "826136");
      leaderboardIds.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_4", "826146");
      leaderboardIds.put("eddb5b46-86bf-4b55-96da-1a23debd7ca8_6", "897137");
      leaderboardIds.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_2", "843006");
      leaderboardIds.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_4", "843016");
      leaderboardIds.put("1347f7d7-7e7d-4fca-a14c-b7f0e940cef6_6", "897147");
      leaderboardIds.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_2", "881537");
      leaderboardIds.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_4", "881557");
      leaderboardIds.put("94ca4cb6-6913-4c53-9b78-aef410dc74d8_6", "897367");
   }

   public static String getLeaderboardId(String mapId, int mode) {
      String key = mapId + "_" + mode;
      String cached;
      String builtIn;
      // The cached table is consulted only when the built-in table has no entry, so built-in ids
      // take precedence. getLeaderboardId("1", 2) builds "1_2" and returns "809906", while
      // getLeaderboardId("1", 6) finds nothing built in and uses the cached value.
      if((builtIn = (String)leaderboardIds.get(key)) == null && cachedLeaderboards != null) {
         cached = (String)cachedLeaderboards.get(key);
      } else {
         cached = null;
      }

      // Null when neither table has the key, or when the cache was never loaded and the built-in
      // table lacks it.
      return builtIn != null?builtIn:cached;
   }

   public static void loadLeaderboards() {
      try {
         // Any failure, whether in preparing or reading the file, is logged and leaves
         // cachedLeaderboards unchanged, which is null on first use.
         MapFileUtil.createMapIdLeaderboardFile();
         cachedLeaderboards = MapFileUtil.loadProperties(Environment.getExternalStorageDirectory() + "/" + MapFileUtil.mapIdLeaderboardPath);
      } catch (Exception e) {
         Log.e("UpdateMapUtil", "read MapIdLinkLeaderboardsId error", e);
      }
   }

   public static void downloadLeaderboards() {
      // The same shared client that MapDownloader uses for its list and map requests.
      HttpClient client = MapUpdater.httpClient;
      HttpGet request = new HttpGet(leaderboardUrl);
      try {
         HttpResponse response;
         if((response = client.execute(request)).getStatusLine().getStatusCode() == 200) {
            String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.mapIdLeaderboardPath;
            // Only a 200 response replaces the file; any other status leaves the previous file in
            // place.
            MapFileUtil.copyStreamToFile(response.getEntity().getContent(), path);
         }
         // Releases the response on every status before the shared client is used for another
         // request.
         EntityUtils.consume(response.getEntity());

      } catch (Exception e) {
         Log.e("MapRootDirectory", "start Update MapIdToLeaderboardsIdInfo  error", e);
      }
   }
}
