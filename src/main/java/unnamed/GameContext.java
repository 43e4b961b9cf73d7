package unnamed;

import android.os.Build;

import mobi.garrelio.avi.BaseZoomScrollGameActivity;
import mobi.garrelio.avi.engine.map.data.MapDefine;

/**
 * Shared state of the currently active game mode; base of
 * {@link MapEditorContext}.
 */
public class GameContext {

    /** Base activity for the current game mode. */
    public static BaseZoomScrollGameActivity baseActivity;

    /** Current map. */
    public static GameMap map;

    /** Current map definition. */
    public static MapDefine mapDefine;

    /** Grid origin x in world coordinates. */
    public static float beginX;

    /** Grid origin y in world coordinates. */
    public static float beginY;

    /** Size of one grid cell. */
    public static float gridSize;

    /** Cached Android API version for API-level checks. */
    public static int currentAndroidAPIVersion = Build.VERSION.SDK_INT;
}
