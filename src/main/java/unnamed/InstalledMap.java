/*
 * Holds the id, directory, name, signature, time and checksum of an installed map. checksumValid
 * is computed once from the checksum in the constructor, and toString formats the fields for
 * logging.
 */
package unnamed;

public final class InstalledMap {
   public String directory;
   public String signature;
   public long time;
   public String name;
   public String id;
   public String checksum;
   public boolean checksumValid;

   public InstalledMap(String id, String directory, String name, String signature, long time, String checksum) {
      this.id = id;
      this.directory = directory;
      this.name = name;
      this.signature = signature;
      this.time = time;
      this.checksum = checksum;
      this.checksumValid = GameSettings.isValidLevel(checksum);
   }

   @Override
   public final String toString() {
      return "InstalledMap [id=" + this.id + ", directory=" + this.directory + ", name=" + this.name + ", signature=" + this.signature + ", time=" + this.time + "]";
   }
}
