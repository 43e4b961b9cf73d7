/*
 * Derives and applies per-wave difficulty curves for enemy waves: speed, HP and reward grow with
 * the wave index, and the curve factors can be fitted back from an existing wave list. loadFactors
 * fits speedFactor, wealthFactor and healthFactors from a map's waves and rebuilds unscaled base
 * enemies from them; buildLoopedWaves reads those static fields, so it needs loadFactors to run
 * first. buildLoopedWaves then copies the map's waves, may prepend three extra waves, and rescales
 * everything as if the waves came after earlier loops. Most helpers modify the enemies and groups
 * inside the passed lists in place. The helpers also set entry/exit pairs and spawn delays per
 * group.
 */
package mobi.garrelio.avi.engine.map.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.garrelio.avi.R;

import unnamed.WaveDefineCodec;

public class WaveDefine implements Cloneable {
  
  /**
   * Choice of how groups within a wave are spaced in time; id holds a string resource id and is
   * what applyGroupDelay compares.
   */
  public static enum GroupEnemyDelayMode {
    NORMAL(R.string.map_editor_menu_options_groupenemydelaymode_normal),
    SAME_TIME(R.string.map_editor_menu_options_groupenemydelaymode_sametime);
    
    public int id;
    
    GroupEnemyDelayMode(int pId) {
      id = pId;
    }
  }
  
  /**
   * Choice of how groups are spread over entry/exit pairs: per wave index, per group index within
   * a wave, or as set by hand; id holds a string resource id.
   */
  public static enum LoopEntryExitPairMode {
    MANUAL(R.string.map_editor_menu_options_loopentryexitpair_manual),
    WAVE(R.string.map_editor_menu_options_loopentryexitpair_wave),
    GROUP_ENEMY(R.string.map_editor_menu_options_loopentryexitpair_groupenemy);
    
    public int id;

    LoopEntryExitPairMode(int pId) {
      id = pId;
    }
  }
  
  /**
   * Built as a clone of the first example wave by the static block below, so it already carries
   * the example's HP, money and interval settings.
   */
  public static WaveDefine defaultWave = new WaveDefine();
  
  /**
   * Filled with four demo waves at class load; each wave gets its stats from the catalog in
   * EnemyDefine.getAllEnemies().
   */
  public static List example = new ArrayList();
  static {
    // Each line starts with a number and a colon, followed by name*count entries; the text is
    // handed to WaveDefineCodec, which turns it into the wave list.
    String s = "";
    s += "1:chomper*10\n";
    s += "2:spinner*5 wiggle*5\n";
    s += "3:star*8\n";
    s += "4:cubic*2 spinner*2 cubic*2\n";
    example = WaveDefineCodec.decodeWaves(s, 5);
    
    final float showInterval = 1;
    setShowInterval(showInterval, example);
    
    final float baseEnemyMultiplicator = 1;
    final float exponentialEnemyMultiplicator = 0.25f;
    // With factors 1 and 0.25, wave i gets catalog HP times 1 + i^1.25, e.g. wave 3: 1 + 3.948,
    // about 4.95 times the catalog HP.
    applyHealthFactors(baseEnemyMultiplicator, exponentialEnemyMultiplicator, example, EnemyDefine.getAllEnemies());
    
    EnemyDefine.getAllEnemies();
    float wealthFactor = 0.7f;
    // Money per enemy becomes floor(1 + i * 0.7): 1, 1, 2, 3 for waves 0 to 3.
    setWealth(wealthFactor, example);
    
    // The clone gets its own group list but shares the group objects with example.get(0).
    defaultWave = (WaveDefine) ((WaveDefine) example.get(0)).clone();
  }
  
  public int enemyTotal;
  
  public ArrayList<GroupEnemyDefine> groupEnemy;
  
  /**
   * Reads the first group of the first wave; an empty wave list or empty first wave throws.
   */
  public static float getFirstShowInterval(List waves) {
    return ((GroupEnemyDefine) ((WaveDefine) waves.get(0)).groupEnemy.get(0)).showInterval;
  }
  
  /**
   * Undoes the per-wave scaling to recover one base enemy per texture. Velocity and health factors
   * are fitted from the waves when null or empty. Wave 0 enemies are copied as they are; later
   * ones are divided by the scaling of their wave and get money 1.
   */
  private static List collectScaledEnemies(List waves, Float velocity, float[] healthFactor) {
    List<EnemyDefine> enemies = new ArrayList<EnemyDefine>();

    if(velocity == null) {
      velocity = fitVelocityFactor(waves);
    }
    if(healthFactor == null || healthFactor.length == 0) {
      healthFactor = fitHealthFactors(waves);
    }
    
    for (int i = 0; i < waves.size(); i++) {
      for (GroupEnemyDefine group : (ArrayList<GroupEnemyDefine>) ((WaveDefine) waves.get(i)).groupEnemy) {
        EnemyDefine enemy;
        if(i == 0) {
          enemy = (EnemyDefine) group.enemy.clone();
        } else {
          // derive the base stats by undoing the per-wave scaling
          enemy = (EnemyDefine) group.enemy.clone();
          // The Float is unboxed; with a factor of exactly 1 the division is skipped. Example:
          // 2.66 at wave 3 with factor 1.1 gives 2.66 / 1.331 = 1.998, rounded to 2.0.
          if(velocity != 1.0) {
            enemy.baseVelocity = new BigDecimal(group.enemy.baseVelocity / Math.pow(velocity, i)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
          }
          // Inverse of applyHealthFactorsWithOffset. Example: a = 0.5, b = 0, HP 300 at wave 2
          // gives 300 / (0.5 * 2 + 1) = 150.
          enemy.baseHP = (int) Math.round(group.enemy.baseHP * 1f / (healthFactor[0] * Math.pow(i, healthFactor[1] + 1f) + 1.0));
          enemy.money = 1;
        }
        
        if(enemy != null) {
          if(enemies.size() == 0) {
            enemies.add(enemy);
          } else {
            boolean contained = false;
            for (EnemyDefine e : enemies) {
              // Deduplicates by texture id, so the copy from the earliest wave for each texture is
              // the one kept.
              if(e.texture.id.equals(enemy.texture.id)) {
                contained = true;
                break;
              }
            }
            if(!contained) {
              enemies.add(enemy);
            }
          }
        }
      }
    }
    
    return enemies;
  }
  
  /**
   * Replaces every wave in the list with a copy whose groups and enemies are fresh copies, then
   * writes baseHP and baseVelocity from the first base enemy with the same name. The caller's list
   * object is modified in place and also returned.
   */
  public static List applyBaseStats(List waves, List baseEnemies) {
    for (int i = 0; i < waves.size(); i++) {
      
      //deep copy of wave list
      WaveDefine w = (WaveDefine) ((WaveDefine) waves.get(i)).clone();
      ArrayList groupEnemyList = new ArrayList();
      for (GroupEnemyDefine group : (ArrayList<GroupEnemyDefine>) w.groupEnemy) {
        group.enemy = (EnemyDefine) group.enemy.clone();
        groupEnemyList.add((GroupEnemyDefine) group.clone());
      }
      w.groupEnemy = groupEnemyList;
      waves.set(i, w); 
      
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        EnemyDefine enemyAvi = groupEnemies.get(j).enemy;
        for (EnemyDefine baseEnemy : (List<EnemyDefine>) baseEnemies) {
          if(enemyAvi.name.equals(baseEnemy.name)) {
            ((GroupEnemyDefine) ((WaveDefine) waves.get(i)).groupEnemy.get(j)).enemy.baseHP = baseEnemy.baseHP;
            ((GroupEnemyDefine) ((WaveDefine) waves.get(i)).groupEnemy.get(j)).enemy.baseVelocity = baseEnemy.baseVelocity;
            break;
          }
        }
      }
    }
    return waves;
  }
  
  /**
   * Produces the wave list for a later loop; loopCount 1 returns the map's own list unchanged.
   * Uses the static factors and baseEnemies set by loadFactors. Entry/exit pairs and towers are
   * shared with mapDef, and the waves are copies, so the map's own enemies keep their stats.
   */
  public static List buildLoopedWaves(MapDefine mapDef, int loopCount) {
    if(loopCount != 1) {
      List<WaveDefine> newWaves;
      
      List<WaveDefine> waves = mapDef.waves;
      
      MapDefine tmpMapDef = new MapDefine();
      tmpMapDef.waves = new ArrayList<WaveDefine>();
      
      tmpMapDef.entryExitPairs = mapDef.entryExitPairs;
      tmpMapDef.towers = mapDef.towers;
      
      int waveCount = waves.size();
      int pathCount = tmpMapDef.entryExitPairs.size();
      int totalEnemyCount = getTotalEnemyCount(waves);
      // Averages are rounded half up. Example: 45 enemies over 4 waves gives 11.25, so 11; with 2
      // paths it gives 5.625, so 6 per path.
      int enemyPerWave = new BigDecimal(1f * totalEnemyCount / waveCount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
      int enemyPerWavePerPath = new BigDecimal(1f *  totalEnemyCount / waveCount / pathCount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
      LoopEntryExitPairMode loopEntryExitPairMode = getLoopEntryExitPairMode(mapDef);
      GroupEnemyDelayMode groupEnemyDelayMode = getGroupEnemyDelayMode(mapDef);
      
      float firstShowInterval = getFirstShowInterval(mapDef.waves);
      
      // Tops up the static baseEnemies with catalog enemies whose texture is not yet present, so
      // the generated waves below can find base stats for every enemy name.
      for (EnemyDefine enemy : (List<EnemyDefine>) EnemyDefine.getAllEnemies()) {
        
        boolean contains = false;
        for (EnemyDefine e : (List<EnemyDefine>) baseEnemies) {
          if(enemy.texture.id.equals(e.texture.id)) {
            contains = true;
            break;
          }
        }
        if(!contains) {
          EnemyDefine e = (EnemyDefine) enemy.clone();
          baseEnemies.add(e);
        }
        if(baseEnemies.size() == EnemyDefine.getAllEnemies().size()) {
          break;
        }
      }
      
      int pausedLoop = 0;
      String w = "";
      // Only a map with exactly five towers gets the three extra waves. They are built before the
      // copied map waves and so come first in the list.
      if(tmpMapDef.towers.size() == 5) {
        // pausing level
        
        if(loopEntryExitPairMode.equals(LoopEntryExitPairMode.GROUP_ENEMY)) {
          // Each pass of the loop adds one cannon-immune and one laser-immune entry per pair of
          // paths; the three lines become waves 1 to 3 of the spec.
          String p1 = "";
          for (int i = 0; i < pathCount / 2; i++) {
            if(i == 0) {
              p1 += "1:";
            }
            p1 += " immune to cannon*" + enemyPerWavePerPath;
            p1 += " immune to laser*" + enemyPerWavePerPath;
          }
          p1 += "\n";
          
          String p2 = "";
          for (int i = 0; i < pathCount / 2; i++) {
            if(i == 0) {
              p2 += "2:";
            }
            p2 += " immune to missile*" + enemyPerWavePerPath;
            p2 += " immune to shock-wave*" + enemyPerWavePerPath;
          }
          p2  += "\n";
          
          String p3 = "";
          for (int i = 0; i < pathCount; i++) {
            if(i == 0) {
              p3 += "3:";
            }
            p3 += " immune to slow*" + enemyPerWavePerPath;
          }
          p3  += "\n";
          
          w += p1 + p2 + p3;
        } else if(loopEntryExitPairMode.equals(LoopEntryExitPairMode.WAVE)) {
          // In WAVE mode each extra wave holds the per-wave average: halved over two enemy kinds
          // for waves 1 and 2, in full for wave 3.
          String p1 = "";
          p1 += "1:";
          p1 += "immune to cannon*" + enemyPerWave / 2;
          p1 += " immune to laser*" + enemyPerWave / 2 + "\n";
          
          String p2 = "";
          p2 += "2:";
          p2 += "immune to missile*" + enemyPerWave / 2;
          p2 += " immune to shock-wave*" + enemyPerWave / 2 + "\n";
          
          String p3 = "";
          p3 += "3:";
          p3 += "immune to slow*" + enemyPerWave + "\n";
          
          w += p1 + p2 + p3;
        }
          
        // The three extra waves count as extra wave indices in the offset n below, whatever the
        // mode; in MANUAL mode the spec stays empty and no waves are added.
        pausedLoop = 3;
        
        if(w != null && w.length() > 0) {
          tmpMapDef.waves.addAll(WaveDefineCodec.decodeWaves(w, 1));
        }
        
        // At this point tmpMapDef.waves holds only the extra waves, so only they get pairs and
        // delays here; the copied map waves keep their own.
        WaveDefine.assignEntryExitPairs(tmpMapDef, loopEntryExitPairMode);
        
        WaveDefine.applyGroupDelay(tmpMapDef.waves, groupEnemyDelayMode, firstShowInterval);
      }

      for (WaveDefine wave : waves) {
        // clone copies the group list but shares its groups, so groups and enemies are copied too:
        // the scaling below must not write into the enemies held by mapDef.waves.
        WaveDefine copy = (WaveDefine) wave.clone();
        for (int i = 0; i < copy.groupEnemy.size(); i++) {
          GroupEnemyDefine group = (GroupEnemyDefine) copy.groupEnemy.get(i).clone();
          group.enemy = (EnemyDefine) group.enemy.clone();
          copy.groupEnemy.set(i, group);
        }
        tmpMapDef.waves.add(copy);
      }

      // Index offset as if earlier loops had already run. Example: 10 waves, paused map, loopCount
      // 3 gives 2 * 10 + 3 * 1 = 23, so the first wave in the list scales as wave 23.
      int n = (loopCount - 1) * waveCount + pausedLoop * (loopCount - 2);
      
      applyVelocity(speedFactor, tmpMapDef.waves, baseEnemies, n);
      
      applyWealth(wealthFactor, tmpMapDef.waves, n);
      
      // Writes into the shared healthFactors array, so the exponent grows by 0.1 per extra loop on
      // every call until loadFactors refits it.
      healthFactors[1] += 0.1 * (loopCount - 1);
      applyHealthFactorsWithOffset(healthFactors[0], healthFactors[1], tmpMapDef.waves, baseEnemies, n);
      
      newWaves = tmpMapDef.waves;
      
      return newWaves;
    }
    return mapDef.waves;
  }
  
  /**
   * Looks at the second group's showDelay in each wave that has more than one group; the last such
   * wave decides. A positive delay gives NORMAL, zero or less gives SAME_TIME. Maps without
   * multi-group waves default to NORMAL.
   */
  public static GroupEnemyDelayMode getGroupEnemyDelayMode(MapDefine mapDef) {
    GroupEnemyDelayMode defaultGroupEnemyDelay = GroupEnemyDelayMode.NORMAL;
    
    for (WaveDefine wave : (List<WaveDefine>) mapDef.waves) {
      List<GroupEnemyDefine> groups = wave.groupEnemy;
      for (int i = 0; i < groups.size(); i++) {
        if(i > 0) {
          defaultGroupEnemyDelay = groups.get(i).showDelay > 0 ? GroupEnemyDelayMode.NORMAL : GroupEnemyDelayMode.SAME_TIME;
          break;
        }
      }
    }
    return defaultGroupEnemyDelay;
  }
  public static void applyHealthFactors(float enemyBaseHealthFactor, float enemyHealthExponentialFactor, List waves, List baseEnemies) {
    applyHealthFactorsWithOffset(enemyBaseHealthFactor, enemyHealthExponentialFactor, waves, baseEnemies, 0);
  }
  /**
   * HP for wave i is baseHP * (1 + a * (i + offset)^(1 + b)), rounded. Example: base 100, a = 1, b
   * = 0.25, wave 2: 2^1.25 = 2.378, so 338.
   */
  private static void applyHealthFactorsWithOffset(float enemyBaseHealthFactor, float enemyHealthExponentialFactor, List waves, List baseEnemies, int offset) {
    int startValue = 0;
    String modifiedEnemyName;
    for (int i = 0; i < waves.size(); i++) {
      
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      
      for (int j = 0; j < groupEnemies.size(); j++) {
        EnemyDefine enemyAvi = groupEnemies.get(j).enemy;
        modifiedEnemyName = enemyAvi.name;
        // Base HP is looked up by name; if no base enemy matches, startValue keeps the value from
        // the previous group, which is 0 for the first.
        for (int k = 0; k < baseEnemies.size(); k++) {
          if (modifiedEnemyName.equals(((EnemyDefine)baseEnemies.get(k)).name)) {
            startValue = ((EnemyDefine)baseEnemies.get(k)).baseHP;
            break;
          }
        }
        enemyAvi.baseHP = (int) Math.round(startValue * ( 1 + enemyBaseHealthFactor * Math.pow((i + offset), 1 + enemyHealthExponentialFactor)));
      }
    }
  }
  
  /**
   * Holds {a, b} of the health curve, set by loadFactors and read by buildLoopedWaves.
   */
  public static float[] healthFactors;
  
  public static void setShowInterval(float intervalSecond, List waves) {
    for (int i = 0; i < waves.size(); i++) { 
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        groupEnemies.get(j).showInterval = intervalSecond;
      }
    }
  }
  
  /**
   * Money for wave i is floor(1 + (i + offset) * wealthFactor). Example: factor 0.7, wave 2,
   * offset 0 gives floor(2.4) = 2.
   */
  private static void applyWealth(float wealthFactor, List waves, int offset) {
    for (int i = 0;i < waves.size(); i++) {
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        EnemyDefine enemyAvi = groupEnemies.get(j).enemy;
        enemyAvi.money = (int) Math.floor(1 + (i + offset) * wealthFactor);
      }
    }
  }
  
  /**
   * Per-wave money step, speed ratio and base enemies fitted by loadFactors; buildLoopedWaves
   * depends on all of them.
   */
  public static float wealthFactor;
  public static float speedFactor;
  public static List baseEnemies;
  
  public static void applyVelocityFactor(float velocityFactor, List waves, List baseEnemies) {
    applyVelocity(velocityFactor, waves, baseEnemies, 0);
  }
  /**
   * Velocity for wave i is base * factor^(i + offset), rounded to two decimals, with the base
   * looked up by texture id. Example: base 2.0, factor 1.1, wave 3 gives 2.662, so 2.66. If no
   * base enemy matches, the previous group's base velocity is used.
   */
  private static void applyVelocity(float velocityFactor, List waves, List baseEnemies, int velocityOffset) {
    float baseVelocity = 0;
    for (int i = 0; i < waves.size(); i++) {
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        EnemyDefine enemyAvi = groupEnemies.get(j).enemy;
        for (int k = 0; k < baseEnemies.size(); k++) {
          if(enemyAvi.texture.id.equals(((EnemyDefine)baseEnemies.get(k)).texture.id)) {
            baseVelocity = ((EnemyDefine)baseEnemies.get(k)).baseVelocity;
            break;
          }
        }
        enemyAvi.baseVelocity = new BigDecimal(baseVelocity * Math.pow(velocityFactor, i + velocityOffset)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
      }
    }
  }
  
  /**
   * NORMAL spaces groups by firstShowInterval per enemy; any other mode uses zero, so every group
   * in a wave starts together.
   */
  public static void applyGroupDelay(List waves, GroupEnemyDelayMode groupEnemyDelayMode, float firstShowInterval) {
    if(groupEnemyDelayMode.id == GroupEnemyDelayMode.NORMAL.id) {
      applyShowDelay(firstShowInterval, waves);
    } else {
      applyShowDelay(0, waves);
    }
  }
  
  /**
   * WAVE gives all groups of wave k the pair k mod count. GROUP_ENEMY gives group g of every wave
   * the pair g mod count. MANUAL only fills groups whose pair is null or not among the map's
   * pairs, using the wave index. With no pairs nothing changes.
   */
  public static void assignEntryExitPairs(MapDefine mapDef, LoopEntryExitPairMode loopEntryExitPairMode) {
    if(mapDef.entryExitPairs != null && mapDef.entryExitPairs.size() > 0) {
      
      if(loopEntryExitPairMode.id == LoopEntryExitPairMode.WAVE.id) {
        
        int index = 0;
        for (WaveDefine wave : (List<WaveDefine>) mapDef.waves) {
          for (GroupEnemyDefine groupEnemyDefine : (ArrayList<GroupEnemyDefine>) wave.groupEnemy) {
            groupEnemyDefine.entryExitPair = (EntryExitPairDefine) mapDef.entryExitPairs.get(index % mapDef.entryExitPairs.size());
          }
          index++;
        }
      } else if (loopEntryExitPairMode.id == LoopEntryExitPairMode.GROUP_ENEMY.id) {
        
        for (WaveDefine wave : (List<WaveDefine>) mapDef.waves) {
          int groupIndex = 0;
          for (GroupEnemyDefine groupEnemyDefine : (ArrayList<GroupEnemyDefine>) wave.groupEnemy) {
            groupEnemyDefine.entryExitPair = (EntryExitPairDefine) mapDef.entryExitPairs.get(groupIndex % mapDef.entryExitPairs.size());
            groupIndex++;
          }
        }
      } else {
        
        int index = 0;
        for (WaveDefine wave : (List<WaveDefine>) mapDef.waves) {
          for (GroupEnemyDefine groupEnemyDefine : (ArrayList<GroupEnemyDefine>) wave.groupEnemy) {
            if(groupEnemyDefine.entryExitPair == null || !mapDef.entryExitPairs.contains(groupEnemyDefine.entryExitPair)) {
              groupEnemyDefine.entryExitPair = (EntryExitPairDefine) mapDef.entryExitPairs.get(index % mapDef.entryExitPairs.size());
            }
          }
          index++;
        }
      }
    }
  }
  
  /**
   * Each group's delay is the total spawn time of the groups before it in the same wave,
   * restarting at 0 for each wave. Example: groups of 10 and 5 enemies with delay 1 get 0 and 10.
   * A NaN delay leaves all values untouched.
   */
  private static void applyShowDelay(float delay, List waves) {
    if(!Float.isNaN(delay)) {
      for (int i = 0; i < waves.size(); i++) {
        float oldDelay = 0;
        List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
        for (int j = 0; j < groupEnemies.size(); j++) {
          groupEnemies.get(j).showDelay = oldDelay;
          oldDelay += groupEnemies.get(j).enemyNum * delay;
        }
      }
    }
  }
  
  /**
   * Inverse of applyWealth, read from the first group of the first and last waves. Example: money
   * 1 to 8 over 11 waves gives 7 / 10 = 0.7. A single wave compares a group with itself and
   * returns 0, so the division by zero is never reached.
   */
  public static float getMoneyStep(List waves) {
    int waveCount = waves.size();
    int firstMoney = ((GroupEnemyDefine) ((WaveDefine) waves.get(0)).groupEnemy.get(0)).enemy.money;
    int lastMoney = ((GroupEnemyDefine) ((WaveDefine) waves.get(waveCount - 1)).groupEnemy.get(0)).enemy.money;
    
    if(lastMoney == firstMoney) {
      return 0;
    } else {
      waveCount--;
      return new BigDecimal(1f * (lastMoney - firstMoney) / waveCount).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
  }
  
  /**
   * Fits the velocity and health factors before collectScaledEnemies, which uses both to undo the
   * scaling when rebuilding base enemies.
   */
  public static void loadFactors(MapDefine mapDef) {
    speedFactor = fitVelocityFactor(mapDef.waves);
    wealthFactor = getMoneyStep(mapDef.waves);
    healthFactors = fitHealthFactors(mapDef.waves);
    baseEnemies = collectScaledEnemies(mapDef.waves, speedFactor, healthFactors);
  }

  /**
   * No map or no pairs gives MANUAL, and one pair gives WAVE. Otherwise every group must use one
   * of the map's pairs, counted from the first group's pair as base. A group fits WAVE if its pair
   * sits at base + wave index. In a wave with several groups it fits GROUP_ENEMY if its pair sits
   * at base + group index, and fitting neither returns MANUAL at once. mode keeps the first
   * fitting choice of the latest group that fits one, so WAVE wins over GROUP_ENEMY when both fit.
   */
  public static LoopEntryExitPairMode getLoopEntryExitPairMode(MapDefine mapDef) {
    LoopEntryExitPairMode mode = null;
    
    if(mapDef != null && mapDef.entryExitPairs != null && mapDef.entryExitPairs.size() != 0) {
      
      if(mapDef.entryExitPairs.size() == 1) {
        
        mode = LoopEntryExitPairMode.WAVE;
      } else {
        
        int waveIndex = 0;
        int base = 0;
        for (WaveDefine wave : (List<WaveDefine>) mapDef.waves) {
          int groupIndex = 0;
          for (GroupEnemyDefine groupEnemyDefine : (ArrayList<GroupEnemyDefine>) wave.groupEnemy) {
            if(groupEnemyDefine.entryExitPair != null && mapDef.entryExitPairs.contains(groupEnemyDefine.entryExitPair)) {

              if(waveIndex == 0 && groupIndex == 0) {
                base = mapDef.entryExitPairs.indexOf(groupEnemyDefine.entryExitPair);
              }
              
              List<LoopEntryExitPairMode> currentPossibleModes = new ArrayList<WaveDefine.LoopEntryExitPairMode>();
              if(groupEnemyDefine.entryExitPair.equals(mapDef.entryExitPairs.get((base + waveIndex) % mapDef.entryExitPairs.size()))) {
                currentPossibleModes.add(LoopEntryExitPairMode.WAVE);
              }
              
              if(wave.groupEnemy.size() > 1) {
                if(groupEnemyDefine.entryExitPair.equals(mapDef.entryExitPairs.get((base + groupIndex) % mapDef.entryExitPairs.size()))) {
                  currentPossibleModes.add(LoopEntryExitPairMode.GROUP_ENEMY);
                } else {
                  
                  if(currentPossibleModes.size() == 0) {
                    return LoopEntryExitPairMode.MANUAL;
                  }
                }
              }
              
              if(currentPossibleModes.size() > 0) {
                mode = currentPossibleModes.get(0);
              }
              
              if(mode == null) {
                return LoopEntryExitPairMode.MANUAL;
              }
            } else {
              return LoopEntryExitPairMode.MANUAL;
            }
            groupIndex++;
          }
          waveIndex++;
        }
      }
    } else {
      mode = LoopEntryExitPairMode.MANUAL;
    }
    return mode;
  }

  public static void setWealth(float moneyIncreaseFactor, List waves) {
    applyWealth(moneyIncreaseFactor, waves, 0);
  }

  /**
   * Fits a and b of the health curve from the first wave's first enemy and returns them as {a, b},
   * each rounded to two decimals.
   */
  public static float[] fitHealthFactors(List fromWaves) {
    
    float baseEnemyMultiplicator = 1;
    float exponentialEnemyMultiplicator = 0;
    
    EnemyDefine e;
    EnemyDefine firstEnemy;
    EnemyDefine lastEnemy = null;
    EnemyDefine baseEnemy = null;
    EnemyDefine referenceEnemy = null;
    
    int lastOccurenceIndex = 0;
    int baseOccurenceIndex = 0;
    int firstOccurenceIndex = 0;
    
    firstEnemy = ((GroupEnemyDefine) ((WaveDefine) fromWaves.get(0)).groupEnemy.get(0)).enemy;
    
    // scan from the last wave backwards for occurrences of the first enemy
    int j = fromWaves.size() - 1;
    search:
    while (true) {
      if(j < 0) {
        referenceEnemy = baseEnemy;
        break;
      }
      List<GroupEnemyDefine> group = ((WaveDefine) fromWaves.get(j)).groupEnemy;
      for (int k = 0; k < group.size(); k++) {
        
        e = group.get(k).enemy;
        
        if(e.name.equals(firstEnemy.name)) {
          if(lastEnemy == null) {
            lastOccurenceIndex = j;
            lastEnemy = e;
          }
          if(lastEnemy != null) {
            if(j < lastOccurenceIndex) {
              baseOccurenceIndex = j;
              baseEnemy = e;
            }
          }
          if(j < baseOccurenceIndex && j > 0) {
            firstOccurenceIndex = j;
            referenceEnemy = e;
          }
          if(lastOccurenceIndex - baseOccurenceIndex > 1 && baseOccurenceIndex > 0) {
            referenceEnemy = baseEnemy;
            break search;
          }
        }
        if(lastEnemy != null && referenceEnemy != null) {
          baseOccurenceIndex = firstOccurenceIndex;
          break search;
        }
      }
      j--;
    }
    
    // The fallback takes wave 1's first enemy as the reference and its catalog entry as the base,
    // with R = 1 and L the latest wave holding that name.
    if(lastOccurenceIndex == 0 || baseOccurenceIndex == 0 || lastOccurenceIndex == baseOccurenceIndex) {
      // not enough occurrences: compare the second wave's enemy against its catalog stats
      referenceEnemy = ((GroupEnemyDefine) ((WaveDefine) fromWaves.get(1)).groupEnemy.get(0)).enemy;
      List allEnemies = EnemyDefine.getAllEnemies();
      for (int k = 0; k < allEnemies.size(); k++) {
        if(referenceEnemy.name.equals(((EnemyDefine)allEnemies.get(k)).name)) {
          firstEnemy = ((EnemyDefine)allEnemies.get(k));
          break;
        }
      }
      baseOccurenceIndex = 1;
      found:
      for (j = fromWaves.size() - 1; j >= 0; j--) {
        List<GroupEnemyDefine> group = ((WaveDefine) fromWaves.get(j)).groupEnemy;
        for (int k = 0; k < group.size(); k++) {
          e = group.get(k).enemy;
          if(e.name.equals(firstEnemy.name)) {
            lastOccurenceIndex = j;
            lastEnemy = e;
            break found;
          }
        }
      }
    }
    
    // Fits hp(i) = hp0 * (1 + a * i^(b+1)); then (hpL - hp0) / (hpR - hp0) = (L/R)^(b+1). E.g. hp
    // 100, 200 at wave 2, 300 at wave 4: log(2)/log(2) - 1 = 0. Needs R's HP to differ from hp0
    // and L to differ from R; otherwise the ratio is 0 / 0 or x / 0 and the exponent is taken as 0.
    double exponent = Math.log((lastEnemy.baseHP - firstEnemy.baseHP) * 1.0 / (referenceEnemy.baseHP - firstEnemy.baseHP)) / Math.log(lastOccurenceIndex * 1f / baseOccurenceIndex) - 1.0;
    if(exponent < 0 || Double.isNaN(exponent) || Double.isInfinite(exponent)) {
      exponent = 0;
    }
    exponentialEnemyMultiplicator = new BigDecimal(exponent).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    
    // a = (hpL / hp0 - 1) / L^(b+1). Example: hp0 100, hp 300 at wave 4, b = 0 gives (3 - 1) / 4 =
    // 0.5.
    baseEnemyMultiplicator = new BigDecimal((lastEnemy.baseHP * 1.0 / firstEnemy.baseHP - 1) / Math.pow(lastOccurenceIndex, exponentialEnemyMultiplicator + 1f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    
    return new float[] {baseEnemyMultiplicator, exponentialEnemyMultiplicator};
  }
  
  /**
   * Fits the per-wave speed ratio from the first wave's first enemy and the latest wave holding
   * the same name. Example: 2.0 at wave 0 and 2.662 at wave 3 give 1.331^(1/3), so 1.1. It stays 1
   * when the enemy appears only in wave 0 or keeps the same speed.
   */
  public static float fitVelocityFactor(List fromWaves) {
    float velocityFactor = 1;
    
    EnemyDefine e;
    EnemyDefine firstEnemy = null;
    EnemyDefine lastEnemy = null;
    int lastOccurenceIndex = 0;
    
    //find the last occurence of the enemy
    firstEnemy = ((GroupEnemyDefine) ((WaveDefine) fromWaves.get(0)).groupEnemy.get(0)).enemy;
    for (int j = fromWaves.size() - 1; j >= 0; j--) {
      List<GroupEnemyDefine> group = ((WaveDefine) fromWaves.get(j)).groupEnemy;
      for (GroupEnemyDefine groupEnemyDefine : group) {
        e = groupEnemyDefine.enemy;
        if(e.name.equals(firstEnemy.name)) {
          lastOccurenceIndex = j;
          lastEnemy = e;
          break;
        }
      }
      if(lastEnemy != null) {
        break;
      }
    }
    
    if(lastOccurenceIndex > 0 && lastEnemy != null) {
      if(lastEnemy.baseVelocity != firstEnemy.baseVelocity) {
        velocityFactor = lastEnemy.baseVelocity / firstEnemy.baseVelocity;
        velocityFactor = new BigDecimal(Math.pow(velocityFactor, 1.0 / lastOccurenceIndex)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
      }
    }
    
    return velocityFactor;
  }
  
  /**
   * Returns the base enemies recovered from the waves, with both factors fitted from the same
   * waves.
   */
  public static List scaleWaves(List baseWaves) {
    return collectScaledEnemies(baseWaves, null, null);
  }
  
  /**
   * Sums enemy count times money per enemy over every group.
   */
  public static int getTotalMoney(List waves) {
    int totalMoney = 0;
    for (int i = 0; i < waves.size(); i++) {
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        int money = groupEnemies.get(j).enemy.money;
        totalMoney += groupEnemies.get(j).enemyNum * money;
      }
    }
    return totalMoney;
  }
  private static int getTotalEnemyCount(List waves) {
    int totalEnemyCount = 0;
    for (int i = 0; i < waves.size(); i++) {
      List<GroupEnemyDefine> groupEnemies = ((WaveDefine) waves.get(i)).groupEnemy;
      for (int j = 0; j < groupEnemies.size(); j++) {
        totalEnemyCount += groupEnemies.get(j).enemyNum;
      }
    }
    return totalEnemyCount;
  }
  
  /**
   * The copy gets a new group list holding the same group objects; the class implements Cloneable,
   * so super.clone does not throw here.
   */
  @Override
  public Object clone() {
    WaveDefine o = null;
    try {
        o = (WaveDefine) super.clone();
        o.groupEnemy = (ArrayList) o.groupEnemy.clone();
    } catch (CloneNotSupportedException e) {
    }

    return o;
  }
  
  /**
   * Combines enemyTotal with the group list's own hash, which depends on the hashes of the groups.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (enemyTotal);
    result = prime * result + ((groupEnemy == null) ? 0 : groupEnemy.hashCode());
    return result;
  }
}
