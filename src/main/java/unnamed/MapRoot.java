/*
 * Pairs the server root prefix that MapDownloader puts in front of its URLs with a libGDX Array.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

public final class MapRoot {
   String rootDirectory;
   Array maps = new Array();
}
