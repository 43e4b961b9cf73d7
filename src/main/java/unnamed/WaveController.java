package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

/**
 * Controls a single wave of enemy spawns.
 *
 * <p>The enemies are created in the constructor, sorted by their show
 * time and spawned one per {@link #update(float)} call once their show
 * time has passed.</p>
 */
public final class WaveController {

    // ------------------------------------------------------------------
    //  instance fields
    // ------------------------------------------------------------------

    /**
     * Total accumulated seconds elapsed since the wave started.
     */
    public float elapsedSeconds;

    /** Index (into {@link #enemies}) of the next enemy the update method
     *  will consider for spawning. */
    public int currentEnemyIndex = 0;

    /** Enemies of the wave, sorted by show time. */
    public final EnemyEntity[] enemies;

    /** Total number of enemies of the wave. */
    public final int enemyTotal;

    /** Wave-definition object — carries the group-enemy defs. */
    public final WaveDefine waveDefine;

    /** Wave index passed to the constructor. */
    public final int waveIndex;

    /** Sorts enemies by show time. */
    public static final EnemyOrderComparator orderComparator = new EnemyOrderComparator();

    // ------------------------------------------------------------------
    //  constructor — group-enemy decoder
    // ------------------------------------------------------------------

    /**
     * Constructs a wave controller.
     *
     * @param pWaveDefine wave definition carrying group-enemy data
     * @param pWaveIndex  index of this wave in the level's wave list
     */
    public WaveController(WaveDefine pWaveDefine, int pWaveIndex) {
        waveDefine = pWaveDefine;
        // The group enemyNum values are expected to add up to enemyTotal; a larger sum overruns
        // this array.
        enemies = new EnemyEntity[pWaveDefine.enemyTotal];

        ArrayList groupEnemy = pWaveDefine.groupEnemy;
        int enemyIndex = 0;
        int groupCount = groupEnemy.size();
        for (int g = 0; g < groupCount; g++) {
            GroupEnemyDefine group = (GroupEnemyDefine) groupEnemy.get(g);
            int count = group.enemyNum;
            for (int j = 0; j < count; j++) {
                EnemyEntity enemy = EntityFactory.createEnemy(group.enemy, group.entryExitPair, null);
                enemies[enemyIndex] = enemy;
                // Example: showDelay 2, showInterval 0.5 and 3 enemies give show times 2, 2.5 and
                // 3.
                enemy.showTime = group.showDelay + j * group.showInterval;
                enemyIndex++;
            }
        }

        enemyTotal = pWaveDefine.enemyTotal;
        // Arrays.sort keeps equal elements in order, so enemies with the same key stay in group
        // order.
        Arrays.sort(enemies, orderComparator);
        waveIndex = pWaveIndex;
    }

    // ------------------------------------------------------------------
    //  per-frame update
    // ------------------------------------------------------------------

    /**
     * Adds the frame delta and spawns the next enemy once its show time
     * has passed.
     *
     * @param pElapsedTime frame delta in seconds
     */
    public final void update(float pElapsedTime) {
        elapsedSeconds += pElapsedTime;
        // At most one enemy spawns per call, so several enemies due at once come out on
        // consecutive frames. Callers must stop once hasMoreEnemies() is false.
        if (elapsedSeconds > enemies[currentEnemyIndex].showTime) {
            enemies[currentEnemyIndex].activate();
            currentEnemyIndex++;
        }
    }

    /**
     * Restores the wave controller state when resuming a saved game.
     *
     * @param pClosureMap state map as written by {@link #saveState()}
     */
    public final void restoreState(Map pClosureMap) {
        // The keys must match those written by saveState(), and both values must be present to
        // unbox.
        elapsedSeconds = (Float) pClosureMap.get("totalSecondsElapsed");
        currentEnemyIndex = (Integer) pClosureMap.get("currentEnemyNumberInWave");
    }

    /**
     * Returns {@code true} if there remain un-spawned enemies in this wave.
     */
    public final boolean hasMoreEnemies() {
        return currentEnemyIndex < enemyTotal;
    }

    /**
     * Saves the wave controller's mutable state into a HashMap for
     * serialisation.
     *
     * @return serialized state map {@code {totalSecondsElapsed, currentEnemyNumberInWave}}
     */
    public final Map saveState() {
        Map map = new HashMap();
        map.put("totalSecondsElapsed", elapsedSeconds);
        map.put("currentEnemyNumberInWave", currentEnemyIndex);
        return map;
    }

    // ------------------------------------------------------------------
    //  nested comparator
    // ------------------------------------------------------------------

    /**
     * {@code Comparator} that sorts enemies by {@link EnemyEntity#showTime},
     * returning {@code Float.compare(first.showTime, second.showTime)}.
     */
    static final class EnemyOrderComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            EnemyEntity e1 = (EnemyEntity) o1;
            EnemyEntity e2 = (EnemyEntity) o2;
            return Float.compare(e1.showTime, e2.showTime);
        }
    }
}
