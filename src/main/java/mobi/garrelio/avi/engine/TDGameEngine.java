/*
 * Runs one tower-defense game session from shared static state: it loads a map definition, builds
 * render batches, grid overlays and UI boards, attaches them to scene layers, and moves an integer
 * status through intro (0), tutorial (1), running (5) and ended (10). startGame is the single
 * entry point, and the restart, playback, next-level and archive methods all lead into it, most
 * after stopGame has detached the previous session. startGame resets the session fields and sets
 * mapDefine and status before onLoadComponents runs, because initComponents and the board
 * selection read them. Archive restoring runs only after the components exist. saveGame and
 * onloadArchiveInfo share a set of string keys that must stay in step.
 */
package mobi.garrelio.avi.engine;

import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.map.data.BulletDefine;
import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;

import unnamed.GameSettings;
import unnamed.DeviceEnvironment;
import unnamed.GameContext;
import unnamed.PlayerResources;
import unnamed.WaveController;
import unnamed.VelocityController;
import unnamed.EntityRegistry;
import unnamed.DelayedActionQueue;
import unnamed.BulletEntity;
import unnamed.EnemyEntity;
import unnamed.GameMap;
import unnamed.TowerEntity;
import unnamed.WaveManager;
import unnamed.PlaybackStorage;
import unnamed.GameImages;
import unnamed.ClickPatternChecker;
import unnamed.GameUpdater;
import unnamed.EntityFactory;
import unnamed.GridMath;
import unnamed.MapRegistry;
import unnamed.GameRecord;
import unnamed.GridOverlay;
import unnamed.GridMesh;
import unnamed.LevelCompleteMenu;
import unnamed.GameOverBoard;
import unnamed.IntroScreen;
import unnamed.TutorialScreen;
import unnamed.PauseMenu;
import unnamed.ScreenShareBar;
import unnamed.ParticleBatch;
import unnamed.MapFileUtil;
import unnamed.GameFailStat;
import unnamed.LeaderboardIdMap;
import unnamed.Analytics;
import unnamed.GameTouchHandler;
import unnamed.Entity;
import unnamed.Layer;
import unnamed.Scene;
import unnamed.Sprite2;
import unnamed.ScreenCapture;

/**
 * Fields such as map, mapDefine, gridSize, beginX and beginY are used here without qualification
 * and are not declared in this class, so they come from GameContext. Every member here is static,
 * so at most one session exists at a time.
 */
public class TDGameEngine extends GameContext {
    /**
     * Set by startGame from MapFileUtil.getTipImagePath; null when the map has no tip image.
     */
    public static String tipsPngPath;
    /**
     * True exactly when tipsPngPath is non-null; decides whether a TutorialScreen is built and
     * whether the intro leads to the tutorial or straight into play.
     */
    public static boolean isSupportTutorial;

    public static IntroScreen mapInfoBoard;
    public static TutorialScreen mapTutorialBoard;
    /**
     * Flipped only by gamePaused, gameResumed and startGame; together with status it decides
     * whether the pause menu gets attached.
     */
    public static boolean isStarted = false;
    public static LevelCompleteMenu gameCompleteInfoBoard;
    public static GameOverBoard gameFailInfoBoard;
    public static PauseMenu menuBoard;
    public static GameSceneActivity activity;

    /**
     * Receives entitiesUpdateHandler on each load and loses it on each unload.
     */
    public static GameTouchHandler engine;

    public static Sprite2 backGround;
    public static String mapId;

    public static GridMesh squareGrid;
    public static Layer bloomLayer;
    public static Layer spaceGridLayer;
    public static Layer buttomGridLayer;
    /**
     * Rebuilt each session by GridOverlay.createGrid with three boolean flags; topGrids goes on
     * topGridLayer and the other three on buttomGridLayer.
     */
    public static GridOverlay buttomDontSupportActivityGrids,
            buttomAnyWayDoorsGrids,
            buttomSupportActivityGrids,
            topGrids;
    public static GridOverlay bridgeGrids;
    /**
     * Pool of bridge sprite batches that survives sessions and only grows; a session uses its
     * first maxBridgeCount - 2 entries.
     */
    public static Array bridges;
    /**
     * Parallel pool to bridges, one enemy batch per bridge batch, grown and attached the same way.
     */
    public static Array bridgeEnemies;
    public static Layer layer;
    public static Layer topGridLayer;
    public static Layer bulletLayer;
    public static Layer specialEffectsLayer;
    public static Layer menuCameraLayer;
    public static Layer cameraLayer;
    public static Layer loadingCameraLayer;

    public static Scene scene;
    public static Scene cameraScene;
    public static SpritesBatch towers;
    public static SpritesBatch towerMuzzles;
    public static SpritesBatch enemies;
    public static SpritesBatch bullets;
    public static SpritesBatch missileFlames;
    public static SpritesBatch anyWayDoorBloom;
    public static ParticleBatch particleSystem;
    public static ScreenCapture screenCapture;
    public static UndersideInfoBoard undersideInfoBoard;
    public static ScreenShareBar upsideInfoBoard;
    public static GameUpdater entitiesUpdateHandler;
    public static boolean isNeedClearUIWhenPauseGame = true;
    public static boolean fromMapEditor;
    public static boolean isPlayback;

    /**
     * Observed values: 0 intro board shown, 1 tutorial board shown, 5 running or paused, 10 result
     * board shown.
     */
    public static int status;
    /**
     * Values the code handles: 0, 2 (the default when none is given), 4 (starting cash taken from
     * extremeMoney), 6 (separate "-el" record and leaderboard text "Wave n").
     */
    public static int difficultyLevel;
    /**
     * Reset to 0 by startGame, then saved and restored with the archive.
     */
    public static int entitySequence;
    public static float gameSecondsElapsedTotal;
    /**
     * Outcome passed to switchRunningStatusToEndStatus; startGame clears it to false.
     */
    public static boolean result;

    /**
     * Reset to 1 by startGame and carried through the archive under "gameVelocityMode".
     */
    public static int gameVelocityMode = 1;

    /**
     * A forced call acts only while isStarted is true, so stopGame on an already paused game does
     * not attach the menu a second time. A plain call acts whatever isStarted holds. Returns true
     * only when one of the two status branches ran.
     */
    public static boolean gamePaused(boolean isForce) {
        boolean result = false;
        if ((!isForce || isStarted) && status == 5) {
            isStarted = false;
            // Clears the share bar's path before the pause menu covers the board.
            upsideInfoBoard.clearSharePath();
            result = true;
            menuCameraLayer.attachChild(menuBoard);
            cameraScene.registerTouchArea(menuBoard);
            // Only a hint to the VM; pausing does not depend on it.
            System.gc();
        } else if ((!isForce || isStarted) && status == 10) {
            isStarted = false;
            result = true;
        }
        return result;
    }

    /**
     * Mirror of gamePaused, but only in status 5. A forced call needs isStarted false, which is
     * why the intro and tutorial transitions, where startGame left isStarted false, can resume
     * with force.
     */
    public static boolean gameResumed(boolean isForce) {
        boolean result = false;
        if ((!isForce || !isStarted) && status == 5) {
            isStarted = true;
            result = true;
            menuCameraLayer.detachChild(menuBoard);
            cameraScene.unregisterTouchArea(menuBoard);
        }
        return result;
    }

    /**
     * The finally block deletes the archive whether reading worked or not, so a saved game can be
     * resumed only once. On a read error it logs and returns null.
     */
    public static HashMap getArchiveInfo() {
        try {
            return (HashMap) MapFileUtil.loadGameArchive(activity);
        } catch (Exception e) {
            Log.e("avi", "can't read game archive.", e);
        } finally {
            MapFileUtil.deleteGameArchive(activity);
        }
        return null;
    }

    /**
     * Lays out boards from the logical screen size. Example: height 800 and gridSize 40 give
     * titleBoardHeight 100, gameBoardX 600, gameBoardY 200 and menuBoardY 700 - 200 = 500.
     */
    public static void initComponents() {
        float menuEndX = DeviceEnvironment.logicalWidth;
        float menuEndY = DeviceEnvironment.logicalHeight;

        float titleBoardHeight = DeviceEnvironment.logicalHeight / 8;
        final float gameBoardX = GameContext.gridSize * 15;
        final float gameBoardY = DeviceEnvironment.logicalHeight - gameBoardX;

        float menuBoardY = DeviceEnvironment.logicalHeight * 7 / 8 - gameBoardY;

        // A new GameMap is built every session from mapDefine, so mapDefine must be set first. The
        // squareGrid size and bridgeCount below read this map.
        map = new GameMap(mapDefine);

        // Rebuilt every session because it takes the map's tower list. The boards after it are
        // built once and then reused across sessions.
        undersideInfoBoard = new UndersideInfoBoard(0, gameBoardX, menuEndX, gameBoardY, mapDefine.towers);
        if (upsideInfoBoard == null) {
            upsideInfoBoard = new ScreenShareBar(menuEndX, titleBoardHeight);
        }

        // Built per map, or set to null when the map has no tips; status 1 is only reached when it
        // exists.
        if (isSupportTutorial) {
            mapTutorialBoard = new TutorialScreen(menuEndX, menuEndY);
        } else {
            mapTutorialBoard = null;
        }

        if (menuBoard == null) {
            menuBoard = new PauseMenu(titleBoardHeight, menuEndX, menuBoardY);
        }

        if (mapInfoBoard == null) {
            mapInfoBoard = new IntroScreen(menuEndX, menuEndY);
        } else {
            // The reused intro board is laid out again at the current logical size instead of
            // being rebuilt.
            mapInfoBoard.layout(menuEndX, menuEndY);
        }

        if (gameCompleteInfoBoard == null) {
            gameCompleteInfoBoard = new LevelCompleteMenu(titleBoardHeight, menuEndX, menuBoardY);
        }

        if (gameFailInfoBoard == null) {
            gameFailInfoBoard = new GameOverBoard(titleBoardHeight, menuEndX, menuBoardY);
        }

        if (particleSystem == null) {
            particleSystem = new ParticleBatch();
        }

        if (screenCapture == null) {
            screenCapture = new ScreenCapture();
        }

        // Built only when high graphics are on, and only the first time. onLoadComponents attaches
        // it under the same flag.
        if (squareGrid == null && GameSettings.graphicsHigh) {
            // Column count is cols - rows / 2 with integer division; for example 10 rows and 20
            // columns give 20 - 5 = 15.
            squareGrid = new GridMesh(beginX, beginY,
                    map.rows, map.cols - map.rows / 2,
                    GridMath.hexWidthFactor * gridSize, gridSize,
                    GameImages.getInstance().shockGridAtlas);
        }

        if (backGround == null) {
            backGround = new Sprite2(0, 0, menuEndX, menuEndY, GameImages.getInstance().mapBackground);
            // Additive blending, then a 0.5 grey tint on the background.
            backGround.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
            backGround.setColor(0.5f, 0.5f, 0.5f);
        }

        // Unlike the lazily built objects, this batch and the grids below are created anew every
        // session.
        anyWayDoorBloom = new SpritesBatch(false);
        anyWayDoorBloom.setTexture(GameImages.getInstance().specialEffectAtlas);
        anyWayDoorBloom.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
        anyWayDoorBloom.setColor(0.4f, 0.4f, 0.4f, 1.0f);

        buttomDontSupportActivityGrids = GridOverlay.createGrid(false, false, false);
        buttomAnyWayDoorsGrids = GridOverlay.createGrid(false, false, true);
        buttomSupportActivityGrids = GridOverlay.createGrid(false, true, false);
        topGrids = GridOverlay.createGrid(true, false, false);

        // Example: maxBridgeCount 4 gives 2 extra bridge batches; 2 or fewer gives none, and
        // nothing is added to the pools.
        int bridgeCount = map.maxBridgeCount - 2;
        if (bridges == null) {
            bridges = new Array();
        }
        if (bridgeEnemies == null) {
            bridgeEnemies = new Array();
        }
        if (bridgeCount > 0) {
            // Tops the pool up to bridgeCount. Pools that are already larger from an earlier map
            // keep their extra batches.
            for (; bridgeCount > bridges.size; ) {
                SpritesBatch s = new SpritesBatch(false, 50, false);
                s.setTexture(GameImages.getImage("bridge"));
                bridges.add(s);
            }
            for (; bridgeCount > bridgeEnemies.size; ) {
                SpritesBatch s = new SpritesBatch(true, 100, false);
                s.setTexture(GameImages.getImage("enemy"));
                s.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);
                bridgeEnemies.add(s);
            }
        }
        // Receives the whole pool, which may hold more batches than this map uses.
        bridgeGrids = GridOverlay.createLayered(mapDefine.bridgeGrids, bridges);

        towers = new SpritesBatch(false);
        towers.setTexture(GameImages.getImage("tower"));
        towers.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        // Shares the tower texture with towers, with a different constructor flag.
        towerMuzzles = new SpritesBatch(true);
        towerMuzzles.setTexture(GameImages.getImage("tower"));
        towerMuzzles.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        enemies = new SpritesBatch(true);
        enemies.setTexture(GameImages.getImage("enemy"));
        enemies.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        bullets = new SpritesBatch(true);
        bullets.setTexture(GameImages.getImage("bullet"));
        bullets.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        missileFlames = new SpritesBatch(true, 600, false);
        missileFlames.singleRegion = true;
        missileFlames.setTexture(GameImages.getInstance().rocketBloomAtlas);
        missileFlames.setColor(1.0f, 0.6f, 0.0f);
        missileFlames.setBlendFunction(GLES20.GL_ONE, GLES20.GL_ONE);

        // One handler instance lives across sessions; later sessions reset it rather than replace
        // it, so engine registration always refers to the same object.
        if (entitiesUpdateHandler == null) {
            entitiesUpdateHandler = new GameUpdater();
        } else {
            entitiesUpdateHandler.reset();
        }
    }

    /**
     * Must follow startGame's setup of mapDefine and status. It builds everything, attaches it
     * layer by layer, then chooses the overlay from status and registers the updater last.
     */
    public static void onLoadComponents() {
        initComponents();

        //background entities.
        if (GameSettings.graphicsHigh) {
            // squareGrid exists only when initComponents ran with graphicsHigh set.
            spaceGridLayer.attachChild(squareGrid);
        }
        spaceGridLayer.attachChild(backGround);

        //attach grids.
        buttomGridLayer.attachChild(buttomDontSupportActivityGrids);
        buttomGridLayer.attachChild(buttomAnyWayDoorsGrids);
        buttomGridLayer.attachChild(buttomSupportActivityGrids);
        buttomGridLayer.attachChild(bridgeGrids);

        //attach game element.
        layer.attachChild(towers);
        layer.attachChild(towerMuzzles);
        layer.attachChild(enemies);

        // Recomputed from the new map; only the first bridgeCount pool entries are attached, with
        // each bridge batch followed by its enemy batch.
        int bridgeCount = map.maxBridgeCount - 2;
        if (bridgeCount > 0) {
            for (int i = 0; i <= bridgeCount; i++) {
                if (i < bridgeCount) {
                    layer.attachChild((Entity) bridges.get(i));
                }
                if (i < bridgeCount) {
                    layer.attachChild((Entity) bridgeEnemies.get(i));
                }
            }
        }


        topGridLayer.attachChild(topGrids);
        bulletLayer.attachChild(bullets);
        bulletLayer.attachChild(missileFlames);

        specialEffectsLayer.attachChild(particleSystem);
        specialEffectsLayer.attachChild(anyWayDoorBloom);

        //attach UI.
        cameraLayer.attachChild(undersideInfoBoard);
        // The underside board is cast to the touch-listener type before registration.
        cameraScene.registerTouchArea((Scene.AreaTouchListener) undersideInfoBoard);
        cameraLayer.attachChild(upsideInfoBoard);
        cameraScene.registerTouchArea(upsideInfoBoard);

        // Status 0 shows the intro. Status 1 shows the tutorial. Status 5 comes from archive or
        // playback starts: an archive leaves isStarted false, so it opens on the pause menu, while
        // playback has isStarted true and resumes.
        if (status == 0) {
            menuCameraLayer.attachChild(mapInfoBoard);
            cameraScene.registerTouchArea(mapInfoBoard);
        } else if (status == 1) {
            menuCameraLayer.attachChild(mapTutorialBoard);
            cameraScene.registerTouchArea(mapTutorialBoard);
        } else if (status == 5) {
            if (!isStarted) {
                gamePaused(false);
            } else {
                gameResumed(false);
            }
        }

        // Registered last, so updates begin only once every batch and board is attached.
        engine.registerUpdateHandler(entitiesUpdateHandler);
    }

    /**
     * Each layer and scene is null-checked, so this works before the first load; engine is used
     * without a check.
     */
    public static void onUnloadComponents() {
        if (cameraScene != null) {
            cameraScene.clearTouchAreas();
        }
        if (scene != null) {
            scene.clearTouchAreas();
            scene.setOnSceneTouchListener((Scene.SceneTouchListener) null);
        }

        // The pooled bridge batches outlive the session, so their sprites are cleared here; the
        // other batches are rebuilt by the next initComponents.
        if (bridgeEnemies != null) {
            for (int i = 0, size = bridgeEnemies.size; i < size; i++) {
                ((SpritesBatch) bridgeEnemies.get(i)).sprites.clear();
            }
        }
        if (bridges != null) {
            for (int i = 0, size = bridges.size; i < size; i++) {
                ((SpritesBatch) bridges.get(i)).sprites.clear();
            }
        }
        if (bloomLayer != null) {
            bloomLayer.detachChildren();
        }
        if (spaceGridLayer != null) {
            spaceGridLayer.detachChildren();
        }
        if (buttomGridLayer != null) {
            buttomGridLayer.detachChildren();
        }
        if (layer != null) {
            layer.detachChildren();
        }
        if (topGridLayer != null) {
            topGridLayer.detachChildren();
        }
        if (bulletLayer != null) {
            bulletLayer.detachChildren();
        }
        if (specialEffectsLayer != null) {
            specialEffectsLayer.detachChildren();
        }
        if (cameraLayer != null) {
            cameraLayer.detachChildren();
        }
        if (menuCameraLayer != null) {
            menuCameraLayer.detachChildren();
        }
        engine.unregisterUpdateHandler(entitiesUpdateHandler);

        // Every enemy, bullet and tower of the outgoing map is deactivated.
        if (map != null) {
            for (EnemyEntity enemyEntity : (Iterable<EnemyEntity>) map.enemies) {
                enemyEntity.deactivate();
            }

            for (BulletEntity bulletEntity : (Iterable<BulletEntity>) map.bullets) {
                bulletEntity.deactivate();
            }
            for (TowerEntity towerEntity : (Iterable<TowerEntity>) map.towers) {
                towerEntity.deactivate();
            }
        }
    }

    /**
     * Keys mirror saveGame: "money" to gold, "score" to damageDealt, "life" to remainingWaves,
     * "extremeMoney" to killCount. Each cast needs the exact boxed type, and a missing key fails
     * on unboxing.
     */
    public static void onloadArchiveInfo(Map archiveInfo) {
        difficultyLevel = (Integer) archiveInfo.get("difficultyLevel");
        PlayerResources.gold = (Integer) archiveInfo.get("money");
        PlayerResources.damageDealt = (Integer) archiveInfo.get("score");
        PlayerResources.remainingWaves = (Integer) archiveInfo.get("life");
        PlayerResources.killCount = (Integer) archiveInfo.get("extremeMoney");

        gameVelocityMode = (Integer) archiveInfo.get("gameVelocityMode");
        gameSecondsElapsedTotal = (Float) archiveInfo.get("gameSecondsElapsedTotal");
        TDGameEngine.entitySequence = (Integer) archiveInfo.get("entitySequence");

        //restore map state.
        GameMap map = TDGameEngine.map;
        // The "map" entry is whatever map.saveState produced; its "waves", "enemies", "bullets"
        // and "towers" sub-maps are read below.
        Map mapInfo = (Map) archiveInfo.get("map");
        Map v = (Map) mapInfo.get("waves");
        WaveManager waveManager = map.waveManager;
        waveManager.currentWaveNumber = (Integer) v.get("currentWaveNumber");
        waveManager.showWaveCount = (Integer) v.get("showWaveTotal");
        waveManager.totalSecondsElapsed = (Float) v.get("totalSecondsElapsed");
        waveManager.showNextWaveOnClick = (Boolean) v.get("showNextWaveOnClick");
        Map waveLists = (Map) v.get("enemyGroupList");
        if (waveLists != null) {
            // Keys are 1-based wave indexes; key 3 restores a controller for getWave(2). Each
            // controller is added to enemyGroups before it restores its own state.
            for (Object o : waveLists.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                int waveIndex = (Integer) entry.getKey();
                WaveDefine waveDefine = waveManager.getWave(waveIndex - 1);
                WaveController controller = new WaveController(waveDefine, waveIndex);
                waveManager.enemyGroups.add(controller);
                controller.restoreState((Map) entry.getValue());
            }
        }
        Map sandglassState = (Map) v.get("waveSandglassShape");
        // Needs undersideInfoBoard, which is why startGame calls this only after onLoadComponents.
        undersideInfoBoard.waveButton.restoreState(sandglassState);

        Array<EnemyEntity> enemies = EntityRegistry.enemies;
        Array<BulletEntity> bullets = EntityRegistry.bullets;
        Array<TowerEntity> towers = EntityRegistry.towers;

        // First pass: each map key is the entity id passed to the factory, followed by direct
        // field copies.
        Map enemiesList = (Map) mapInfo.get("enemies");
        for (Object o : enemiesList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            EnemyEntity entity = EntityFactory.createEnemy((EnemyDefine) ((Map) entry.getValue()).get("enemyDefine"), (EntryExitPairDefine) ((Map) entry.getValue()).get("entryExitPair"), (Integer) entry.getKey());
            Map enemyMap = (Map) entry.getValue();
            entity.hp = (Float) enemyMap.get("HP");
            entity.showTime = (Float) enemyMap.get("showTime");
            entity.stunTime = (Float) enemyMap.get("stunTime");
            entity.oldX = (Float) enemyMap.get("oldX");
            entity.oldY = (Float) enemyMap.get("oldY");
            entity.currentRotationAngle = (Float) enemyMap.get("currentRotationAngle");
            entity.zoomElapsedSecond = (Float) enemyMap.get("zoomElapsedSecond");
            entity.currentScale = (Float) enemyMap.get("currentScale");
            // The nested "velocity" map restores the enemy's VelocityController field by field.
            Map velocityState = (Map) enemyMap.get("velocity");
            VelocityController velocityController = entity.velocity;
            velocityController.currentVelocity = (Float) velocityState.get("currentVelocity");
            velocityController.aimVelocity = (Float) velocityState.get("aimVelocity");
            velocityController.isNeedUpdateAimVelocity = (Boolean) velocityState.get("isNeedUpdateAimVelocity");
            velocityController.gridVelocityEffect = (Float) velocityState.get("gridVelocityEffect");
            velocityController.isPaused = (Boolean) velocityState.get("isPaused");
            entity.gridI = (Integer) enemyMap.get("gridI");
            entity.gridJ = (Integer) enemyMap.get("gridJ");
            entity.centerX = (Float) enemyMap.get("centerX");
            entity.centerY = (Float) enemyMap.get("centerY");
            entity.layer = (Integer) enemyMap.get("layer");
            entity.maxLayer = (Integer) enemyMap.get("maxLayer");

            enemyMap.put("currentRotationAngle", entity.currentRotationAngle);
            enemyMap.put("zoomElapsedSecond", entity.zoomElapsedSecond);

            enemies.add(entity);
        }

        Map bulletList = (Map) mapInfo.get("bullets");
        for (Object o : bulletList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Only the definition and id come from the archive at creation; loadFields
            // reads the rest.
            BulletEntity entity = EntityFactory.createBullet((BulletDefine) ((Map) entry.getValue()).get("bulletDefine"), 0, 0, 0, 0, null, false, null, (Integer) entry.getKey());
            entity.loadFields((Map) entry.getValue());
            bullets.add(entity);
        }

        // Towers are placed at the archived gridI and gridJ, then loadFields fills in the rest.
        Map towerList = (Map) mapInfo.get("towers");
        for (Object o : towerList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            TowerEntity entity = EntityFactory.createTower((TowerDefine) ((Map) entry.getValue()).get("towerDefine"), (Integer) entry.getKey(), (Integer) ((Map) entry.getValue()).get("gridI"), (Integer) ((Map) entry.getValue()).get("gridJ"));
            entity.loadFields((Map) entry.getValue());
            towers.add(entity);
        }

        //restore entity state.
        Map enemiesItemList = (Map) mapInfo.get("enemies");
        for (Object o : enemiesItemList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            EnemyEntity entity = EntityRegistry.findEnemy((Integer) entry.getKey());
            Map entryValue = (Map) entry.getValue();
            entity.loadState(entryValue);
        }

        Map bulletItemList = (Map) mapInfo.get("bullets");
        for (Object o : bulletItemList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            BulletEntity entity = EntityRegistry.findBullet((Integer) entry.getKey());
            Map entryValue = (Map) entry.getValue();
            entity.loadState(entryValue);
        }

        Map towerItemList = (Map) mapInfo.get("towers");
        for (Object o : towerItemList.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            TowerEntity entity = EntityRegistry.findTower((Integer) entry.getKey());
            Map entryValue = (Map) entry.getValue();
            entity.loadState(entryValue);
        }


        // Each batch gets onUpdate with 0 elapsed so its sprites match the restored entities.
        // Bullets and enemies are refreshed from the handler before their batches.
        entitiesUpdateHandler.updateBullets();
        TDGameEngine.bullets.onUpdate(0);
        entitiesUpdateHandler.updateEnemies();
        TDGameEngine.enemies.onUpdate(0);

        entitiesUpdateHandler.updateMissileFlames();
        missileFlames.onUpdate(0);

        TDGameEngine.towers.onUpdate(0);
        towerMuzzles.onUpdate(0);
    }

    /**
     * Replays the game just played. The non-null v makes startGame take the playback path, and
     * since v has no "userOperationRecords" the recorded steps come from a clone of
     * PlayerResources.pendingList.
     */
    public static void playBack() {
        stopGame();
        HashMap v = new HashMap();
        // On difficulty 4 startGame reads "extremeMoney" from v, so the replay starts with the
        // same cash.
        if (difficultyLevel == 4) {
            v.put("extremeMoney", PlayerResources.killCount);
        }
        Map<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("uuid", mapId);
        eventInfo.put("from", "win");
        Analytics.trackEvent("viewRep", eventInfo);
        startGame(mapId, v, difficultyLevel, null, null);
    }

    /**
     * The stored record supplies the map id, the difficulty and, through "userOperationRecords",
     * the steps. stopGame is not called first.
     */
    public static void playBackFromFile(String fileName) {
        HashMap playbackInfo = PlaybackStorage.loadPlayback(fileName);
        Map<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("uuid", (String) playbackInfo.get("mapId"));
        eventInfo.put("from", "list");
        Analytics.trackEvent("viewRep", eventInfo);
        startGame((String) playbackInfo.get("mapId"), playbackInfo, (Integer) playbackInfo.get("difficultyLevel"), null, null);
    }

    public static void restart() {
        stopGame();
        // Keeps the difficulty and the editor flag, and passes the current killCount as
        // extremeMoney, which only difficulty 4 uses.
        startGame(mapId, null, difficultyLevel, null, fromMapEditor, PlayerResources.killCount);
    }

    public static void restartOnEasyMode() {
        stopGame();
        startGame(mapId, null, 0, null, null);
    }

    public static void restartOnNormalMode() {
        stopGame();
        // A null difficulty makes startGame fall back to 2.
        startGame(mapId, null, null, null, null);
    }

    /**
     * Saves only a running game (status 5) that is neither from the editor nor a playback. Returns
     * true only when the archive write succeeds.
     */
    public static boolean saveGame() {
        boolean result = false;
        if (status == 5 && !fromMapEditor && !isPlayback) {
            Map archiveInfo = new HashMap(); //游戏现场
            archiveInfo.put("difficultyLevel", difficultyLevel);
            archiveInfo.put("extremeMoney", PlayerResources.killCount);
            archiveInfo.put("money", PlayerResources.gold);
            archiveInfo.put("score", PlayerResources.damageDealt);
            archiveInfo.put("life", PlayerResources.remainingWaves);
            archiveInfo.put("gameVelocityMode", gameVelocityMode);
            archiveInfo.put("gameSecondsElapsedTotal", gameSecondsElapsedTotal);
            archiveInfo.put("entitySequence", entitySequence);
            archiveInfo.put("map", map.saveState());
            archiveInfo.put("mapPath", mapId);
            // When an earlier archive can be read, an attempt is recorded against its map and
            // difficulty with the current killCount. Any exception while reading is logged and the
            // save goes ahead.
            try {
                Map oldArchive = MapFileUtil.loadGameArchive(activity);
                String oldMapId = (String) oldArchive.get("mapPath");
                int oldDifficulty = (Integer) oldArchive.get("difficultyLevel");
                int extremeMoney = (Integer) archiveInfo.get("extremeMoney");
                if (difficultyLevel != 0) {
                    GameFailStat.recordAttempt(oldMapId, oldDifficulty, extremeMoney); //记录oldMapId地图上的游戏状态
                }
            } catch (Exception e) {
                Log.e("error", "can't load game.", e);
            }
            try {
                MapFileUtil.saveGameArchive(archiveInfo, activity);
                result = true;
            } catch (Exception e) {
                Log.e("error", "can't save game.", e);
            }
        }
        return result;
    }

    /**
     * Passing archiveInfo makes startGame set status 5 and restore from it; "mapPath" holds the
     * map id that saveGame stored.
     */
    public static void startArchiveGame() {
        HashMap archiveInfo = getArchiveInfo();
        String oldMapId = (String) archiveInfo.get("mapPath");
        Map<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("uuid", oldMapId);
        Analytics.trackEvent("continueGame", eventInfo);
        startGame(oldMapId, null, null, archiveInfo, null);
    }

    public static void startGame(String newMapId) {
        startGame(newMapId, null, null, null, null);
    }

    /**
     * Plain starts always pass fromMapEditor as false.
     */
    public static void startGame(String newMapId, HashMap v, Integer difficulty, HashMap archiveInfo, Integer extremeMoney) {
        startGame(newMapId, v, difficulty, archiveInfo, false, extremeMoney);
    }

    /**
     * A null newMapId reuses the current mapId. The map load error is only logged, and
     * newMapDefine is then dereferenced further down.
     */
    public static void startGame(String newMapId, HashMap v, Integer difficulty, HashMap archiveInfo, boolean fromMapEditor, Integer extremeMoney) {
        MapDefine newMapDefine = null;

        GameSceneActivity activity = TDGameEngine.activity;
        String currentMapId = TDGameEngine.mapId;
        String mapId = newMapId == null ? currentMapId : newMapId;
        TDGameEngine.fromMapEditor = fromMapEditor;
        try {
            newMapDefine = MapFileUtil.loadMapDefine(mapId, activity, fromMapEditor);
        } catch (Exception e) {
            Log.e("SDCard", "Read map file error.", e);
        }
        TDGameEngine.gameVelocityMode = 1;
        TDGameEngine.status = 0;
        TDGameEngine.mapDefine = newMapDefine;
        TDGameEngine.gameSecondsElapsedTotal = 0;
        TDGameEngine.result = false;

        TDGameEngine.isStarted = false;
        TDGameEngine.mapId = mapId;
        // An explicit difficulty wins; otherwise 2.
        if (difficulty != null) {
            TDGameEngine.difficultyLevel = difficulty;
        } else {
            TDGameEngine.difficultyLevel = 2;
        }

        TDGameEngine.tipsPngPath = MapFileUtil.getTipImagePath(activity, mapId);
        if (tipsPngPath != null) {
            isSupportTutorial = true;
        } else {
            isSupportTutorial = false;
        }

        // Any non-null v counts as playback: the game starts running at once, and
        // DelayedActionQueue gets the recorded steps or a clone of pendingList.
        TDGameEngine.isPlayback = (v != null);
        TDGameEngine.entitySequence = 0;
        if (TDGameEngine.isPlayback) {
            status = 5;
            isStarted = true;
            List playbackSteps = (List) v.get("userOperationRecords");
            if (playbackSteps != null) {
                DelayedActionQueue.actions = playbackSteps;
            } else {
                DelayedActionQueue.actions = (List) PlayerResources.pendingList.clone();
            }
        }

        // Resets resources from the map. On difficulty 4 a snapshot is saved, then gold and
        // killCount become the replay's extremeMoney or the argument; a null argument outside
        // playback keeps the map's money. Difficulty 0 applies a bonus instead.
        PlayerResources.resetState(newMapDefine.money, newMapDefine.baseLife);
        if (difficultyLevel == 4) {
            PlayerResources.saveSnapshot();
            if (isPlayback) {
                PlayerResources.gold = PlayerResources.killCount = (Integer) v.get("extremeMoney");
            } else if (extremeMoney != null) {
                PlayerResources.gold = PlayerResources.killCount = extremeMoney;
            }
        } else if (difficultyLevel == 0) {
            PlayerResources.applyBonus();
        }
        GameImages.loadMapImages();
        // Set before onLoadComponents so an archived game opens on the pause menu instead of the
        // intro.
        if (archiveInfo != null) {
            status = 5;
        }
        onLoadComponents();

        if (archiveInfo != null) {
            onloadArchiveInfo(archiveInfo);
        } else {
            // Fresh games place the map's predefined towers: each gets a null id and its level, is
            // activated, and gains extra range only when getEffRange for its cell is nonzero.
            GameMap map = TDGameEngine.map;
            List<ExtraExistTowerOnMap> extraExistTowerOnMaps = newMapDefine.extraExistTowerOnMaps;
            if (extraExistTowerOnMaps != null) {
                for (int i = 0, size = extraExistTowerOnMaps.size(); i < size; i++) {
                    ExtraExistTowerOnMap n = extraExistTowerOnMaps.get(i);
                    int row = n.row;
                    int column = n.column;
                    float range = map.getEffRange(row, column);
                    TowerEntity towerEntity = EntityFactory.createTower(n.towerDefine, null, row, column);
                    towerEntity.level = n.level;
                    towerEntity.activate();
                    if (range != 0) {
                        towerEntity.setExtraRange(range);
                    }
                }
            }
        }

        // Wave factors load for a live game whose stored record is above 200, or for a playback on
        // difficulty 6.
        if (!isPlayback && GameRecord.getResult(TDGameEngine.mapId, false) > 200) {
            WaveDefine.loadFactors(newMapDefine);
        } else if (isPlayback && difficultyLevel == 6) {
            WaveDefine.loadFactors(newMapDefine);
        }
        System.gc();
    }

    /**
     * When MapRegistry has no next key, nextMapId is null, startGame falls back to the current
     * mapId, and no selectMap event is sent.
     */
    public static void startNextLevel() {
        stopGame();
        String nextMapId = MapRegistry.nextKey(mapId);
        if (nextMapId != null) {
            Map<String, String> eventInfo = new HashMap<String, String>();
            eventInfo.put("uuid", nextMapId);
            Analytics.trackEvent("selectMap", eventInfo);
        }
        startGame(nextMapId, null, null, null, null);
    }

    /**
     * Builds the result text per difficulty. Example: difficulty 2 with computeStars returning 215
     * gives "15" plus the hearts string. Difficulty 4 shows killCount with the cash string. Any
     * other value except 0 shows the wave string followed by the raw score.
     */
    public static String staticGameInfo() {
        String difficultyDesc;
        int v = GameRecord.computeStars(difficultyLevel, PlayerResources.remainingWaves, mapDefine.baseLife, PlayerResources.killCount, map.waveManager.showWaveCount);
        if (difficultyLevel == 0) {
            difficultyDesc = v + activity.getResources().getString(R.string.forum_game_result_hearts);
        } else if (difficultyLevel == 2) {
            v = v - 200;
            difficultyDesc = v + activity.getResources().getString(R.string.forum_game_result_hearts);
        } else if (difficultyLevel == 4) {
            difficultyDesc = PlayerResources.killCount + activity.getResources().getString(R.string.forum_game_result_cash);
        } else {
            difficultyDesc = activity.getResources().getString(R.string.forum_game_result_wave) + v;
        }
        return difficultyDesc;
    }

    /**
     * The forced pause acts only on a started game. The unload then detaches everything, and
     * status returns to 0.
     */
    public static void stopGame() {
        gamePaused(true);
        onUnloadComponents();
        status = 0;
    }


    /**
     * With tips the intro board is swapped for the tutorial (status 1). Without tips it goes
     * straight to running; the forced resume works because startGame left isStarted false.
     */
    public static void switchNextStatusFromIntroductionStatus() {
        // 切换从游戏开始说明页面到游戏提示页面。
        if (isSupportTutorial) {
            status = 1;
            // Detach child.
            menuCameraLayer.detachChild(mapInfoBoard);
            cameraScene.unregisterTouchArea(mapInfoBoard);
            menuCameraLayer.attachChild(mapTutorialBoard);
            cameraScene.registerTouchArea(mapTutorialBoard);
        } else {
            if (!fromMapEditor) {
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("uuid", mapId);
                eventInfo.put("mode", String.valueOf(difficultyLevel));
                // "defaultcash" is true unless difficulty is 4 and maxKills is greater than
                // killCount.
                eventInfo.put("defaultcash", String.valueOf(difficultyLevel != 4 || PlayerResources.maxKills <= PlayerResources.killCount));
                Analytics.trackEvent("playMapOnIntroduction", eventInfo);
            }
            // Detach child.
            menuCameraLayer.detachChild(mapInfoBoard);
            cameraScene.unregisterTouchArea(mapInfoBoard);

            // To run game.
            status = 5;
            gameResumed(true);
        }
    }

    /**
     * Same analytics event as the no-tutorial path, then the tutorial board is removed and play
     * begins.
     */
    public static void switchNextStatusFromTutorialStatus() {
        if (!fromMapEditor) {
            Map<String, String> eventInfo = new HashMap<String, String>();
            eventInfo.put("uuid", mapId);
            eventInfo.put("mode", String.valueOf(difficultyLevel));
            eventInfo.put("defaultcash", String.valueOf(difficultyLevel != 4 || PlayerResources.maxKills <= PlayerResources.killCount));
            Analytics.trackEvent("playMapOnIntroduction", eventInfo);
        }
        menuCameraLayer.detachChild(mapTutorialBoard);
        cameraScene.unregisterTouchArea(mapTutorialBoard);

        status = 5;
        gameResumed(true);
    }

    /**
     * Status becomes 10 before the forced pause, so gamePaused takes the ended branch and does not
     * attach the pause menu over the result board.
     */
    public static void switchRunningStatusToEndStatus(boolean gameResult) {
        //显示游戏结果。
        status = 10;
        gamePaused(true);
        result = gameResult;
        String mapId = TDGameEngine.mapId;
        int damageDealt = PlayerResources.remainingWaves;

        int failedTimes = 0;
        // Attempts are counted only off difficulty 0 and outside the editor; failedTimes stays 0
        // otherwise.
        if (difficultyLevel != 0 && !fromMapEditor) {
            failedTimes = GameFailStat.recordAttempt(mapId, difficultyLevel, PlayerResources.killCount);
        }

        // Difficulty 6 uses its own stored record, keyed mapId + "-el".
        boolean endless = (difficultyLevel == 6);
        int origScore = GameRecord.getResult(mapId, endless);
        int newScore = GameRecord.computeStars(difficultyLevel, damageDealt, mapDefine.baseLife, PlayerResources.killCount, map.waveManager.showWaveCount);
        // The failure board appears for a loss, unless an endless game beat its stored score,
        // which gets the completion board instead.
        if (!gameResult && !(endless && newScore > origScore)) {
            if (!fromMapEditor) {
                if (difficultyLevel == 2) {
                    ClickPatternChecker.recordSample(TDGameEngine.mapId, map.waveManager.showWaveCount);
                }
                // On difficulty 2 this game's wave count is recorded as a sample first; the
                // checker's verdict then sets isEasyModeShown on the failure board.
                gameFailInfoBoard.isEasyModeShown = ClickPatternChecker.looksAutomated(TDGameEngine.mapId);
            }
            gameFailInfoBoard.resetShowDelay();
            menuCameraLayer.attachChild(gameFailInfoBoard);
            cameraScene.registerTouchArea(gameFailInfoBoard);
        } else {
            upsideInfoBoard.clearSharePath();
            if (!fromMapEditor) {
                String playerId = null;
                String str = mapId;
                if (endless) {
                    str += "-el";
                }
                // Records are kept as strings. A new score replaces the old one only when it is
                // higher, is copied to MapRegistry, and is written to a properties file on
                // external storage; a write error is logged.
                String result = (String) GameRecord.records.get(str);
                origScore = result != null ? Integer.valueOf(result) : 0;
                if (newScore > origScore) {
                    GameRecord.records.put(str, String.valueOf(newScore));
                    if (endless) {
                        MapRegistry.setEliteScore(mapId, newScore);
                    } else {
                        MapRegistry.setScore(mapId, newScore);
                    }
                    try {
                        String path = Environment.getExternalStorageDirectory() + "/" + MapFileUtil.gameRecordPath + DeviceEnvironment.language;
                        MapFileUtil.storeProperties(GameRecord.records, path);
                    } catch (Exception e) {
                        Log.e("UserGameResultUtil", "init game record fail!", e);
                    }
                }
                // Builds leaderboard text only off difficulty 0 when the map and difficulty have a
                // leaderboard id. Example: difficulty 2, score 215, 3 attempts gives "15 hearts
                // with 3 attempts".
                if (difficultyLevel != 0 && LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, difficultyLevel) != null) {
                    if (difficultyLevel == 2) {
                        playerId = newScore - 200 + " hearts with " + failedTimes + " attempts";
                    } else if (difficultyLevel != 4) {
                        int enemyIndex = -1;
                        for (WaveController enemyGroup : (Iterable<WaveController>) map.waveManager.enemyGroups) {
                            if (enemyGroup.waveIndex == map.waveManager.showWaveCount) {
                                enemyIndex = enemyGroup.currentEnemyIndex;
                                break;
                            }
                        }
                        playerId = "Wave " + newScore;
                    } else {
                        playerId = PlayerResources.killCount + " cash with " + failedTimes + " attempts";
                    }
                }
            }
            // The title is refreshed before the completion board is attached and made touchable.
            gameCompleteInfoBoard.refreshTitle();
            menuCameraLayer.attachChild(gameCompleteInfoBoard);
            cameraScene.registerTouchArea(gameCompleteInfoBoard);
        }
    }
}
