/*
 * Cuts one tile out of a map image stored in the assets. The image is found by name within
 * GameSettings.getMapPath(), and the tile is located by row and column. The key has the form
 * imageName_row_column.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class MapTileLoader {
   public static Bitmap loadTile(String tileKey, AssetManager assets) {
      String[] parts = tileKey.split("_");
      String imageName = parts[0];
      int row = Integer.valueOf(parts[1]);
      int column = Integer.valueOf(parts[2]);
      String mapDir = GameSettings.getMapPath();
      String[] files;

      try {
         files = assets.list(mapDir);
      } catch (IOException e) {
         Log.e("IO Error", "mapImageDir:" + mapDir, e);
         files = null;
      }

      if(files != null) {
         int count = files.length;
         int index = 0;
         String fileName;

         while(true) {
            if(index >= count) {
               fileName = "";
               break;
            }

            fileName = files[index];
            // The first listed file whose name contains imageName is used, so the listing order
            // decides between names that overlap.
            if(fileName.indexOf(imageName) >= 0) {
               break;
            }

            ++index;
         }

         // File name carries the cell size and an optional tile size: name_cell[_tile].ext
         String[] sizes = fileName.split("\\.")[0].split("_");
         int cellSize = Integer.valueOf(sizes[1]);
         int tileSize;
         if(sizes.length == 3) {
            tileSize = Integer.valueOf(sizes[2]);
         } else {
            tileSize = cellSize;
         }

         // For the key "grass_2_3" and the file "grass_32_28.png", cell is 32, tile is 28 and
         // offset is 2, so the 28-pixel tile starts at x 98 and y 66. Without a tile size, the
         // tile fills the whole cell.
         int offset = (cellSize - tileSize) / 2;
         int y = row * cellSize + offset;
         int x = cellSize * column + offset;
         String path = GameSettings.getMapPath() + "/" + fileName;

         try {
            InputStream stream = assets.open(path);
            // The full image is decoded again on every call, even though only one tile is
            // returned.
            Bitmap image = BitmapFactory.decodeStream(stream);
            stream.close();
            return Bitmap.createBitmap(image, x, y, tileSize, tileSize);
         } catch (IOException e) {
            Log.e("IO Error", "", e);
            return null;
         }
      }

      return null;
   }
}
