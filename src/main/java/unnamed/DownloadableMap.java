/*
 * Describes one map entry from a server map list and derives its sort position and decoded names
 * from its file and directory names. compareTo orders entries by directory order, then by file
 * sort key.
 */
package unnamed;

import android.util.Log;

import java.net.URLDecoder;

public final class DownloadableMap implements Comparable {
   public String id;
   public String directory;
   public String fileName;
   public String signature;
   public long time;
   public String checksum;
   /**
    * MapDownloader only counts or downloads entries where this is true.
    */
   public boolean checksumValid;
   public int sortKey;
   public int order;
   public boolean prebuilt;
   public boolean downloaded;
   public String name;
   public String displayName;

   public DownloadableMap(String id, String directory, String fileName, String signature, long time, String checksum, boolean prebuilt) {
      this.id = id;
      this.directory = directory;
      this.fileName = fileName;
      this.signature = signature;
      this.time = time;
      this.checksum = checksum;
      this.prebuilt = prebuilt;
      this.checksumValid = GameSettings.isValidLevel(checksum);

      try {
         // Both names have the form number_urlEncodedName. The file "3_Forest%20Edge" gives
         // sortKey 3 and name "Forest Edge", and the directory "2_Spring" gives order 2 and
         // displayName "Spring". Any text after a dot in the file name is dropped.
         String[] fileParts = fileName.split("\\.")[0].split("_");
         this.sortKey = Integer.valueOf(fileParts[0]).intValue();
         this.name = URLDecoder.decode(fileParts[1], "utf8");
         String[] directoryParts = directory.split("_");
         this.order = Integer.valueOf(directoryParts[0]).intValue();
         this.displayName = URLDecoder.decode(directoryParts[1], "utf8");
      } catch (Exception e) {
         Log.e("DownloadableMap", "get order and name fail", e);
      }

   }

   @Override
   public final int compareTo(Object other) {
      DownloadableMap map = (DownloadableMap)other;
      int diff;
      return (diff = this.order - map.order) == 0?this.sortKey - map.sortKey:diff;
   }

   @Override
   public final String toString() {
      return "DownloadableMap [id=" + this.id + ", directory=" + this.directory + ", name=" + this.fileName + ", signature=" + this.signature + ", time=" + this.time + ", isDownload=" + this.downloaded + "]";
   }
}
