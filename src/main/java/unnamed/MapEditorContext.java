package unnamed;

import mobi.garrelio.avi.MapEditorEditMapActivity;
import mobi.garrelio.avi.engine.map.data.MapDefine;

/**
 * Context for the map-editor mode (extends {@link GameContext}).
 *
 * <p>Populated by {@link #setupEditor(MapEditorEditMapActivity, MapDefine)}.</p>
 */
public final class MapEditorContext extends GameContext {

    /** Current MapEditorEditMapActivity. */
    public static MapEditorEditMapActivity editActivity;

    /** Map editor game-world scene. */
    public static Scene gameScene;

    /** Map editor game-world layer. */
    public static Layer gameLayer;

    /** Map editor camera scene. */
    public static Scene cameraScene;

    /** Map editor camera layer. */
    public static Layer cameraLayer;

    /**
     * Sets up the editor context.
     *
     * @param pEditActivity the map-editor activity
     * @param pMapDefine the map define being edited
     */
    public static void setupEditor(MapEditorEditMapActivity pEditActivity, MapDefine pMapDefine) {
        editActivity = pEditActivity;
        // These are shared GameContext statics, so this replaces the values of whatever game mode
        // set them before.
        baseActivity = pEditActivity;
        MapEditorContext.mapDefine = pMapDefine;
        map = new GameMap(pMapDefine);
    }

    /**
     * After the editor creates its own scene, call this to set pointers.
     *
     * @param pGameScene the game world scene
     * @param pCameraScene the camera scene
     */
    public static void setScenes(Scene pGameScene, CameraScene pCameraScene) {
        gameScene = pGameScene;
        cameraScene = pCameraScene;
        // The editor expects its game layer first in the game scene and its camera layer last in
        // the camera scene.
        gameLayer = (Layer) pGameScene.getFirstChild();
        cameraLayer = (Layer) pCameraScene.getLastChild();
    }
}
