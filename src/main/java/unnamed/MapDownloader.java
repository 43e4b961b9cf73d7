/*
 * Keeps one server directory's map list in sync and downloads the maps it lists. load reads the
 * locally saved list and update time. updateFromServer fetches the server's update time and, only
 * when it is newer, replaces the local list and parses it again. downloadPendingMaps then fetches
 * each map not yet downloaded; these calls share mapsById, updateTime and pendingCount, and
 * pendingCount is counted up by countPendingMaps and down by each download.
 */
package unnamed;

import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public final class MapDownloader {
   public String directory;
   /**
    * Maps each map id to its DownloadableMap, rebuilt from scratch by each parse of non-empty
    * content.
    */
   public HashMap mapsById = new HashMap();
   /**
    * Update time of the saved list. It stays 0 until one is read, so any positive server time
    * triggers a list fetch.
    */
   public long updateTime = 0L;
   public MapRoot root;
   public String remoteMapList;
   public String remoteUpdateTime;
   public String localMapList;
   public String localUpdateTime;
   public boolean upToDate = false;
   public int pendingCount;

   public MapDownloader(MapRoot root, String directory) {
      this.root = root;
      this.directory = directory;
      // Local paths are relative to directory only, while the remote URLs also include the device
      // language.
      this.localMapList = directory + MapFileUtil.mapListPath;
      this.localUpdateTime = directory + MapFileUtil.updateDatePath;
      this.remoteMapList = root.rootDirectory + directory + "/" + DeviceEnvironment.language + "/mapList";
      this.remoteUpdateTime = root.rootDirectory + directory + "/" + DeviceEnvironment.language + "/updateTime";
   }

   /**
    * Each entry has the form id:checksum:time:directory:fileName:prebuilt:signature, and entries
    * are separated by "<br/>". For example, "7:c:1300:2_Spring:3_Forest:false:S" gives id "7",
    * time 1300 and prebuilt false. An entry with fewer than seven fields throws, and the caller's
    * catch keeps only the entries read so far. A repeated id replaces the earlier entry, and empty
    * content leaves the map and pendingCount untouched.
    */
   private void parseMapList(String content) {
      if(content != null && !content.trim().equals("")) {
         this.pendingCount = 0;
         this.mapsById.clear();
         String[] entries = content.split("<br/>");
         int count = entries.length;

         for(int index = 0; index < count; ++index) {
            String[] fields = entries[index].trim().split(":");
            DownloadableMap map = new DownloadableMap(fields[0], fields[3], fields[4], fields[6].trim(), Long.valueOf(fields[2]).longValue(), fields[1], Boolean.valueOf(fields[5]).booleanValue());
            map.downloaded = MapUpdater.isUpToDate(map);
            this.mapsById.put(fields[0], map);
         }
      }

   }

   /**
    * Rejects null, ".", ".." and any name containing / or \, because directory and fileName are
    * joined into both the request URL and the local path.
    */
   private static boolean isPathSegment(String name) {
      return name != null && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
   }

   /**
    * Adds to pendingCount rather than starting from zero, so the result is a true count only right
    * after parseMapList has reset the counter.
    */
   private int countPendingMaps() {
      Iterator maps = this.mapsById.values().iterator();

      while(maps.hasNext()) {
         DownloadableMap map;
         if(!(map = (DownloadableMap)maps.next()).downloaded && map.checksumValid) {
            ++this.pendingCount;
         }
      }

      return this.pendingCount;
   }

   public final void load() {
      try {
         MapFileUtil.ensureServerInfoFiles(TDGameEngine.activity, this.directory);
         String content = MapFileUtil.readTextFile(TDGameEngine.activity, this.localMapList);
         this.parseMapList(content);
         content = MapFileUtil.readTextFile(TDGameEngine.activity, this.localUpdateTime);
         if(content != null && !content.trim().equals("")) {
            try {
               this.updateTime = Long.valueOf(content.trim()).longValue();
            } catch (Exception e) {
               Log.e("MapRootDirectory", "convert updateTime error", e);
            }
         }

         this.pendingCount = this.countPendingMaps();
      } catch (Exception e) {
         Log.e("MapRootDirectory", "update map error", e);
      }

   }

   public final void updateFromServer() {
      try {
         boolean needsUpdate = true;
         HttpClient client = MapUpdater.httpClient;
         String serverTime = null;
         HttpResponse timeResponse = client.execute(new HttpGet(this.remoteUpdateTime));
         long newUpdateTime;
         if(timeResponse.getStatusLine().getStatusCode() == 200) {
            try {
               serverTime = EntityUtils.toString(timeResponse.getEntity()).trim();
               newUpdateTime = Long.valueOf(serverTime).longValue();
            } catch (Exception e) {
               Log.e("MapRootDirectory", "parse updateTime from server fail" + serverTime + "dd");
               newUpdateTime = 0L;
            }

            // A server time that fails to parse becomes 0, which is never newer than a stored time
            // of 0 or more, so no list is fetched.
            if(newUpdateTime <= this.updateTime) {
               this.upToDate = true;
               needsUpdate = false;
            }
         } else {
            // The shared client keeps its one connection until a response is read to the end.
            EntityUtils.consume(timeResponse.getEntity());
            needsUpdate = false;
            newUpdateTime = 0L;
            serverTime = null;
         }

         if(needsUpdate) {
            HttpResponse listResponse = client.execute(new HttpGet(this.remoteMapList));
            if(listResponse.getStatusLine().getStatusCode() == 200) {
               // The list is saved first and then parsed from the saved file, not from the
               // response, so the map table matches what is on disk.
               MapFileUtil.copyStreamToPrivateFile(listResponse.getEntity().getContent(), this.localMapList, TDGameEngine.activity);
               MapFileUtil.writeStringToFile(serverTime, this.localUpdateTime, TDGameEngine.activity);
               this.updateTime = newUpdateTime;
               this.upToDate = true;
               this.parseMapList(MapFileUtil.readTextFile(TDGameEngine.activity, this.localMapList));
               this.pendingCount = this.countPendingMaps();
            }
            EntityUtils.consume(listResponse.getEntity());
         }

      } catch (Exception e) {
         Log.e("MapRootDirectory", "update map error", e);
      }
   }

   public final boolean downloadPendingMaps() {
      HashMap maps = this.mapsById;
      String rootDirectory = this.root.rootDirectory;
      HttpClient client = MapUpdater.httpClient;
      boolean downloadedAny = false;

      for(DownloadableMap map : (Collection<DownloadableMap>)maps.values()) {
         // Checked before each map, so a state of 2 stops the loop between downloads rather than
         // during one.
         if(MapUpdater.updateState == 2) {
            break;
         }

         if(!map.downloaded && map.checksumValid && isPathSegment(map.directory) && isPathSegment(map.fileName)) {
            HttpGet request = new HttpGet(rootDirectory + this.directory + "/" + DeviceEnvironment.language + "/map/" + map.directory + "/" + map.fileName + ".gz");

            try {
               HttpResponse response = client.execute(request);
               if(response.getStatusLine().getStatusCode() == 200) {
                  // Rechecked after the response arrives, so a map that became current since
                  // parsing is only marked downloaded and is not rewritten.
                  if(!MapUpdater.isUpToDate(map)) {
                     String mapDir = MapFileUtil.downloadMapDir + map.directory + "/";
                     // The gzip body is unpacked to fileName.xml under downloadMapDir plus the
                     // map's directory.
                     MapFileUtil.replaceStreamFile(new GZIPInputStream(response.getEntity().getContent()), mapDir, mapDir + map.fileName + ".xml", TDGameEngine.activity);
                     --this.pendingCount;
                     map.downloaded = true;
                     MapUpdater.recordMap(map);
                     // The download record is saved after each map, so maps already fetched stay
                     // recorded if a later one fails.
                     MapFileUtil.writeStringToFile(MapUpdater.toConfigString(), MapFileUtil.downloadRecordPath, TDGameEngine.activity);
                     downloadedAny = true;
                     EntityUtils.consume(response.getEntity());
                     continue;
                  }

                  --this.pendingCount;
                  map.downloaded = true;
               }
               EntityUtils.consume(response.getEntity());
            } catch (Exception e) {
               Log.e("MapRootDirectory", "download map error", e);
            }
         }
      }

      // True only when at least one map file was written.
      return downloadedAny;
   }
}
