/*
 * Builds the game engine and its scene graph, then moves the player between the menu boards and
 * the running game. initGame creates a camera HUD scene with three layers and a root scene with
 * seven, stores every layer in TDGameEngine's static fields, works out the grid constants and
 * loads settings, levels and saved results. initScenes reads the loading layer that initGame
 * stores and builds each board once. Each show method attaches one board and records a matching
 * sceneState, which switchScene later reads to detach that board or stop the game. Runnables
 * queued from any code are handed to the engine on its update thread by FrameUpdater.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.FloatMath;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Sets up the engine and scenes and switches between the menu boards
 * and the running game.
 */
public final class GameController {

    // ---------------------------------------------------------------
    //  constants & flags
    // ---------------------------------------------------------------

    /** Screen that is attached (0, 10, 20, 40, 50 or 60); {@link #switchScene()} detaches it. */
    public static int sceneState = 0;

    /** Whether {@link #menuNotice} is shown in place of {@link #menuScene}. */
    public static boolean cameraSwapped;

    /** Whether the loading overlay is active. */
    public static boolean isLoading;

    /** Whether the game has an archive save. */
    public static boolean hasArchive;

    /** Deferred flag, consumed by {@link #checkArchiveReady()}. */
    public static boolean archiveCheckPending;

    // ---------------------------------------------------------------
    //  pending tasks
    // ---------------------------------------------------------------

    public static ArrayList pendingTasks = new ArrayList();

    /**
     * Queued tasks are not run here; FrameUpdater forwards them on the next engine update, in the
     * order they were added.
     */
    public static void addPendingTask(Runnable task) {
        pendingTasks.add(task);
    }

    /** Hands the queued tasks to the engine on each update. */
    static final class FrameUpdater implements Updatable {
        /**
         * Forwards each queued runnable to the engine's update thread in insertion order, then
         * clears the shared list so each task is handed over only once.
         */
        @Override
        public final void onUpdate(float deltaTime) {
            ArrayList tasks = pendingTasks;
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                TDGameEngine.engine.runOnUpdateThread((Runnable) tasks.get(i));
            }
            tasks.clear();
        }

        /**
         * Nothing to reset, since the queue is static and not owned by this updater.
         */
        @Override
        public final void reset() {}
    }

    // ---------------------------------------------------------------
    //  scenes
    // ---------------------------------------------------------------

    public static MainMenuBoard background;
    /**
     * The map-select board, shown for sceneState 10; setCameraMode swaps it with menuNotice on the
     * menu layer.
     */
    public static MapSelectBoard menuScene;
    /**
     * Options board, attached by showMapScene for sceneState 20.
     */
    public static OptionsMenu mapScene;
    /**
     * Attached together with the main menu while sceneState is 0.
     */
    public static EnemySpawner infoScene;
    /**
     * Download board, attached by showResultScene for sceneState 40.
     */
    public static MapDownloadBoard resultScene;
    /**
     * Playback board, attached by showPlaybackScene for sceneState 60.
     */
    public static PlaybackBoard pauseScene;
    public static RecordBoard menuNotice;

    /**
     * Stays null until the first initScenes call, which uses it as the build-once guard.
     */
    public static Sprite2 loadingBackground;
    public static Sprite2 loadingPanel;

    // ---------------------------------------------------------------
    //  map start
    // ---------------------------------------------------------------

    public static void startMapByUuid(String pMapUuid) {
        // Logs the chosen uuid as a "selectMap" analytics event before starting the game.
        sceneState = 50;
        HashMap<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("uuid", pMapUuid);
        Analytics.logEvent("selectMap", eventParams);
        startGameWithMap(pMapUuid, false);
    }

    public static void startGameWithMap(String pMapUuid, boolean old) {
        // State 50 makes a later switchScene call stop the game rather than detach a board.
        sceneState = 50;
        TDGameEngine.startGame(pMapUuid, null, null, null, old, null);
    }

    public static void playReplay(String fileName) {
        sceneState = 50;
        TDGameEngine.playBackFromFile(fileName);
    }

    /**
     * Acts only when the flag changes: it swaps menuScene and menuNotice both as children of the
     * menu layer and as touch areas, so exactly one of them is live. Passing the current value
     * leaves everything as it is.
     */
    public static void setCameraMode(boolean swapped) {
        if (cameraSwapped && !swapped) {
            TDGameEngine.cameraScene.unregisterTouchArea(menuNotice);
            TDGameEngine.cameraScene.registerTouchArea(menuScene);
            TDGameEngine.menuCameraLayer.detachChild(menuNotice);
            TDGameEngine.menuCameraLayer.attachChild(menuScene);
        } else if (!cameraSwapped && swapped) {
            TDGameEngine.cameraScene.unregisterTouchArea(menuScene);
            TDGameEngine.menuCameraLayer.attachChild(menuNotice);
            TDGameEngine.cameraScene.registerTouchArea(menuNotice);
            TDGameEngine.menuCameraLayer.detachChild(menuScene);
        }
        cameraSwapped = swapped;
    }

    /**
     * Undoes whatever the method that set sceneState attached; sceneState itself is left
     * unchanged, so the caller sets the next state. Values other than the six listed do nothing.
     */
    public static void switchScene() {
        if (sceneState == 0) {
            TDGameEngine.menuCameraLayer.detachChild(TDGameEngine.bloomLayer);
            TDGameEngine.menuCameraLayer.detachChild(background);
            TDGameEngine.cameraScene.unregisterTouchArea(background);
            TDGameEngine.menuCameraLayer.detachChild(infoScene);
            // Matches the condition under which enterGame attached the grid.
            if (GameSettings.graphicsHigh) {
                TDGameEngine.menuCameraLayer.detachChild(TDGameEngine.squareGrid);
            }
            TDGameEngine.menuCameraLayer.detachChild(TDGameEngine.particleSystem);
        } else if (sceneState == 10) {
            TDGameEngine.menuCameraLayer.detachChild(menuScene);
            TDGameEngine.cameraScene.unregisterTouchArea(menuScene);
        } else if (sceneState == 20) {
            TDGameEngine.menuCameraLayer.detachChild(mapScene);
            TDGameEngine.cameraScene.unregisterTouchArea(mapScene);
        } else if (sceneState == 40) {
            TDGameEngine.menuCameraLayer.detachChild(resultScene);
            TDGameEngine.cameraScene.unregisterTouchArea(resultScene);
        } else if (sceneState == 50) {
            TDGameEngine.stopGame();
        } else if (sceneState == 60) {
            TDGameEngine.menuCameraLayer.detachChild(pauseScene);
            TDGameEngine.cameraScene.unregisterTouchArea(pauseScene);
        }
    }

    // ---------------------------------------------------------------
    //  init game
    // ---------------------------------------------------------------

    public static void initGame(GameSceneActivity activity) {
        // 480 by 800 on normal screens and 600 by 1000 on large ones.
        float widthF = DeviceEnvironment.logicalWidth;
        float heightF = DeviceEnvironment.logicalHeight;

        ZoomCamera camera = new ZoomCamera(widthF, heightF);
        EngineSettings engine = new EngineSettings(EngineSettings.ScreenOrientation.PORTRAIT, new ScreenFitPolicy(), camera);
        engine.getRenderOptions().disableVertexBufferObjects();
        engine.getTouchOptions().enableRunOnUpdateThread();

        GameTouchHandler touchHandler = new GameTouchHandler(engine);

        // Three child layers, read below as camera, menu and loading layers.
        CameraScene cs = new CameraScene(3);
        cs.enableTouchAreaBinding();
        camera.setHud(cs);

        // Seven child layers, mapped to the engine's fields in index order below.
        Scene root = new Scene(7);
        root.enableTouchAreaBinding();
        root.setBackground(new SceneBackground((byte) 0));

        TDGameEngine.engine = touchHandler;
        TDGameEngine.activity = activity;
        TDGameEngine.baseActivity = activity;
        TDGameEngine.scene = root;
        TDGameEngine.cameraScene = cs;
        TDGameEngine.bloomLayer = (Layer) root.getFirstChild();
        TDGameEngine.spaceGridLayer = (Layer) root.getChild(1);
        TDGameEngine.buttomGridLayer = (Layer) root.getChild(2);
        TDGameEngine.layer = (Layer) root.getChild(3);
        TDGameEngine.topGridLayer = (Layer) root.getChild(4);
        TDGameEngine.bulletLayer = (Layer) root.getChild(5);
        TDGameEngine.specialEffectsLayer = (Layer) root.getLastChild();
        TDGameEngine.cameraLayer = (Layer) cs.getFirstChild();
        TDGameEngine.menuCameraLayer = (Layer) cs.getChild(1);
        TDGameEngine.loadingCameraLayer = (Layer) cs.getLastChild();
        activity.camera = camera;

        // grid constants
        float cellSize = DeviceEnvironment.logicalWidth / 10.0F;
        // Truncation toward zero plus the remainder check gives the floor: a 48 cell gives -144/8
        // = -18 exactly, while a 60 cell gives -22.5, truncated to -22, and 180 % 8 = 4 moves it
        // to -23.
        GameContext.beginX = (int) (-cellSize * 3.0F / 8.0F);
        if (cellSize * 3.0F % 8.0F > 0.0F) {
            GameContext.beginX -= 1;
        }
        GameContext.gridSize = cellSize;
        GridMath.baseOffset = GridMath.hexWidthFactor * cellSize;
        GridMath.tolerance = cellSize - GridMath.baseOffset;
        // Diagonal of a square cell, cellSize times the square root of 2; a 48 cell gives about
        // 67.9.
        GridMath.zeroMargin = FloatMath.sqrt(cellSize * cellSize * 2.0F);

        UiFactory.reset();

        // frame updater
        touchHandler.registerUpdateHandler(new FrameUpdater());

        MapUpdater.updateMaps();
        // Must follow the TDGameEngine.activity assignment, because loadSettings reads that
        // activity's preferences.
        GameSettings.loadSettings();
        MapRegistry.loadLevels();

        // load user game records
        {
            // A false result makes the block below copy results from the preferences into the
            // record file.
            boolean recordsLoaded = MapFileUtil.ensureGameRecordFiles();
            try {
                // One record file per language, under the external storage root.
                String filename = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.gameRecordPath + DeviceEnvironment.language;
                Properties records = MapFileUtil.loadProperties(filename);
                GameRecord.records = records;

                if (!recordsLoaded) {
                    // move results kept in the preferences into the record file
                    SharedPreferences sp = TDGameEngine.activity.getPreferences(Context.MODE_PRIVATE);
                    // Only entries whose key ends in "-MapResult" and whose value is an Integer
                    // are copied. The map name is cut out of the key: for
                    // "x:a/b_name.ext-MapResult" the steps give "a/b_name.ext-MapResult",
                    // "b_name.ext-MapResult", "b_name" and then "name", which is URL-decoded.
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) sp.getAll()).entrySet()) {
                        String key = (String) entry.getKey();
                        if (key.endsWith("-MapResult") && entry.getValue() instanceof Integer) {
                            String nm = key.split(":")[1].split("/")[1].split("\\.")[0].split("_")[1];
                            nm = URLDecoder.decode(nm, "utf8");
                            MapEntry level = MapRegistry.findByName(nm);
                            // Names with no matching level are skipped.
                            if (level != null) {
                                records.put(level.id, String.valueOf(entry.getValue()));
                                level.normalResult = (Integer) entry.getValue();
                            }
                        }
                    }
                    // Written back only when the copy ran.
                    MapFileUtil.storeProperties(records, filename);
                }
            } catch (Exception exception) {
                // A key that fails to split also lands here and ends the copy before the store.
                // Records already loaded are kept; otherwise an empty Properties keeps
                // GameRecord.records non-null.
                Log.e("UserGameResultUtil", "init game record fail!", exception);
                if (GameRecord.records == null) {
                    GameRecord.records = new Properties();
                }
            }
        }
        // Runs after the records are set, whether they loaded or not.
        MapRegistry.refreshScores();
        MapSignatureLoader.load();
        PlaybackStorage.ensureDirectory();
        GameFailStat.loadAttempts();

        LeaderboardIdMap.loadLeaderboards();
        AttemptMigration.migrate();

        // Pending map downloads run off the calling thread here, while showResultScene calls the
        // same method with true and waits for it.
        new Thread() {
            @Override
            public final void run() {
                MapUpdater.downloadPending(false);
            }
        }.start();
    }

    // ---------------------------------------------------------------
    //  start game
    // ---------------------------------------------------------------

    public static void onGameStarted(boolean deferredCheck) {
        // Detaches whatever board sceneState currently names; the flag arms a single
        // checkArchiveReady check.
        isLoading = false;
        archiveCheckPending = deferredCheck;
        switchScene();
    }

    /**
     * One-shot: only the first call after onGameStarted(true) checks the archive file again and
     * returns the result. Every later call returns false until the check is armed again.
     */
    public static boolean checkArchiveReady() {
        if (archiveCheckPending) {
            loadArchiveFlag();
            archiveCheckPending = false;
            return hasArchive;
        }
        return false;
    }

    /**
     * Hides the six game layers and both camera layers, shows only the loading layer and disables
     * the engine; bloomLayer is not touched. showGameLayers reverses exactly these steps.
     */
    public static void showLoading() {
        isLoading = true;
        TDGameEngine.engine.enabled = false;
        TDGameEngine.spaceGridLayer.setVisible(false);
        TDGameEngine.buttomGridLayer.setVisible(false);
        TDGameEngine.layer.setVisible(false);
        TDGameEngine.topGridLayer.setVisible(false);
        TDGameEngine.bulletLayer.setVisible(false);
        TDGameEngine.specialEffectsLayer.setVisible(false);
        TDGameEngine.cameraLayer.setVisible(false);
        TDGameEngine.menuCameraLayer.setVisible(false);
        TDGameEngine.loadingCameraLayer.setVisible(true);
    }

    public static void showGameLayers() {
        TDGameEngine.spaceGridLayer.setVisible(true);
        TDGameEngine.buttomGridLayer.setVisible(true);
        TDGameEngine.layer.setVisible(true);
        TDGameEngine.topGridLayer.setVisible(true);
        TDGameEngine.bulletLayer.setVisible(true);
        TDGameEngine.specialEffectsLayer.setVisible(true);
        TDGameEngine.cameraLayer.setVisible(true);
        TDGameEngine.menuCameraLayer.setVisible(true);
        TDGameEngine.loadingCameraLayer.setVisible(false);
        TDGameEngine.engine.enabled = true;
        isLoading = false;
    }

    // ---------------------------------------------------------------
    //  init scenes
    // ---------------------------------------------------------------

    public static void initScenes() {
        // Runs on every call, unlike the guarded block below.
        ToggleButton2.setTileRegions(GameImages.getInstance().buttonSecond,
                GameImages.getInstance().buttonThird);
        // Boards are built only on the first call; later calls just reset the tile regions and
        // sceneState.
        if (loadingBackground == null) {
            float widthF = DeviceEnvironment.logicalWidth;
            float heightF = DeviceEnvironment.logicalHeight;
            loadingBackground = new Sprite2(0.0F, 0.0F, widthF, heightF,
                    GameImages.getInstance().loadingImage);
            float paddingX, paddingY;
            // The large sizes are about 1.25 times the normal ones, the same ratio as 600 to 480.
            if (DeviceEnvironment.isLargeScreen) {
                paddingX = 344F;
                paddingY = 99F;
            } else {
                paddingX = 275F;
                paddingY = 79F;
            }
            // Centred across the screen, with its bottom edge at the vertical centre: on 480 by
            // 800, x = (480 - 275) / 2 = 102.5 and y = (800 - 158) / 2 = 321, so the panel spans
            // 321 to 400.
            loadingPanel = new Sprite2(
                    (widthF - paddingX) / 2.0F,
                    (heightF - paddingY * 2.0F) / 2.0F,
                    paddingX, paddingY,
                    GameImages.getInstance().loadingString);

            // one-time scene construction
            menuScene = new MapSelectBoard(widthF, heightF);
            menuScene.buildRows();
            background = new MainMenuBoard(widthF, heightF);
            mapScene = new OptionsMenu(widthF, heightF);

            // attach loading backdrop
            TDGameEngine.loadingCameraLayer.attachChild(loadingBackground);
            TDGameEngine.loadingCameraLayer.attachChild(loadingPanel);
            // Stays hidden until showLoading makes it visible.
            TDGameEngine.loadingCameraLayer.setVisible(false);

            resultScene = new MapDownloadBoard(widthF, heightF);
            pauseScene = new PlaybackBoard(widthF, heightF);
            pauseScene.loadPlaybackFiles();
            infoScene = new EnemySpawner(widthF, heightF);
            menuNotice = new RecordBoard(widthF, heightF);
        }
        sceneState = 0;
    }

    // ---------------------------------------------------------------
    //  menu navigation
    // ---------------------------------------------------------------

    public static void enterGame() {
        // Refreshes hasArchive each time the main menu is entered.
        sceneState = 0;
        loadArchiveFlag();
        background.onUpdate(0.0F);
        // The grid is built lazily and only with high graphics: 14 by 17 cells at the engine's own
        // origin.
        if (TDGameEngine.squareGrid == null && GameSettings.graphicsHigh) {
            TDGameEngine.squareGrid = new GridMesh(TDGameEngine.beginX, TDGameEngine.beginY, 14, 17,
                    GameContext.gridSize * GridMath.hexWidthFactor, GameContext.gridSize,
                    GameImages.getInstance().shockGridAtlas);
        }
        if (TDGameEngine.particleSystem == null) {
            TDGameEngine.particleSystem = new ParticleBatch();
        }
        // Attaches the same children that switchScene detaches for state 0, with the grid again
        // depending on graphicsHigh.
        TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.bloomLayer);
        if (GameSettings.graphicsHigh) {
            TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.squareGrid);
        }
        TDGameEngine.menuCameraLayer.attachChild(background);
        TDGameEngine.cameraScene.registerTouchArea(background);
        TDGameEngine.menuCameraLayer.attachChild(infoScene);
        TDGameEngine.menuCameraLayer.attachChild(TDGameEngine.particleSystem);
    }

    public static void showMapScene() {
        // State 20 tells switchScene to detach the options board and its touch area.
        sceneState = 20;
        TDGameEngine.menuCameraLayer.attachChild(mapScene);
        TDGameEngine.cameraScene.registerTouchArea(mapScene);
    }

    public static void showPlaybackScene() {
        // State 60 pairs with the playback branch of switchScene.
        sceneState = 60;
        TDGameEngine.menuCameraLayer.attachChild(pauseScene);
        TDGameEngine.cameraScene.registerTouchArea(pauseScene);
    }

    public static void startArchiveGame() {
        sceneState = 50;
        TDGameEngine.startArchiveGame();
    }

    public static void showMenuScene() {
        // State 10 pairs with the map-select branch of switchScene.
        sceneState = 10;
        TDGameEngine.menuCameraLayer.attachChild(menuScene);
        TDGameEngine.cameraScene.registerTouchArea(menuScene);
    }

    public static void showResultScene() {
        sceneState = 40;
        // The download runs first and the rows are built after it; updateState is then set back to
        // 0.
        MapUpdater.downloadPending(true);
        resultScene.buildRows();
        MapUpdater.updateState = 0;
        TDGameEngine.menuCameraLayer.attachChild(resultScene);
        TDGameEngine.cameraScene.registerTouchArea(resultScene);
    }

    // ---------------------------------------------------------------
    //  utility
    // ---------------------------------------------------------------

    private static void loadArchiveFlag() {
        try {
            // The name includes the language and the version code, so a save made under another
            // language or version code is not found. Any exception counts as no archive.
            String filename = MapFileUtil.gameArchivePath + DeviceEnvironment.language + GameSettings.versionCode;
            hasArchive = StorageUtil.exists(TDGameEngine.activity, filename);
        } catch (Exception e) {
            hasArchive = false;
        }
    }
}
