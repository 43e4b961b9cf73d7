/*
 * Hands out wave definitions by index. Indexes within the map's list return those waves. Later
 * indexes generate further rounds through WaveDefine.buildLoopedWaves and add them to extraWaves.
 * It also tracks the shown-wave count and elapsed time. saveState gathers these, each enemy
 * group's state keyed by waveIndex, and the wave button's state into one map.
 */
package unnamed;

import android.util.Log;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

public final class WaveManager
{
  public int showWaveCount;
  public float totalSecondsElapsed;
  public boolean showNextWaveOnClick;
  public ArrayList extraWaves;
  public int extraWaveCount;
  public int round;
  public final Array enemyGroups;
  public int currentWaveNumber;
  public final ArrayList waves;
  public final int totalWaves;
  public int baseWaveCount;

  public WaveManager(List waveList)
  {
    this.enemyGroups = new Array();
    this.currentWaveNumber = -1;
    this.extraWaves = new ArrayList();
    this.extraWaveCount = 0;
    // The defined list counts as round 1, so the first generated batch is round 2.
    this.round = 1;
    this.waves = ((ArrayList)waveList);
    this.totalWaves = waveList.size();
    this.baseWaveCount = waveList.size();
  }

  public final WaveDefine getWave(int index)
  {
    WaveDefine wave;
    if (index < this.baseWaveCount)
      wave = (WaveDefine)this.waves.get(index);
    else
    {
      // past the defined waves, generate further rounds until the requested wave exists
      while (index >= this.baseWaveCount + this.extraWaveCount)
      {
        this.round = (1 + this.round);
        List looped = WaveDefine.buildLoopedWaves(TDGameEngine.mapDefine, this.round);
        Log.d("waves", "round:" + this.round);
        Log.d("waves", "extraWave size:" + looped.size());
        this.extraWaves.addAll(looped);
        this.extraWaveCount = looped.size() + this.extraWaveCount;
        Log.d("waves", "extraWaveTotal:" + this.extraWaveCount);
        Log.d("waves", "extraWaveDefines size:" + this.extraWaves.size());
      }
      wave = (WaveDefine)this.extraWaves.get(index - this.baseWaveCount);
    }
    return wave;
  }

  public final boolean hasMoreWaves()
  {
    // At difficulty level 6 there are always more waves; otherwise the shown count is compared
    // with the defined total.
    return TDGameEngine.difficultyLevel == 6 || this.showWaveCount < this.totalWaves;
  }

  public final Map saveState()
  {
    Map state = new HashMap();
    state.put("currentWaveNumber", Integer.valueOf(this.currentWaveNumber));
    state.put("showWaveTotal", Integer.valueOf(this.showWaveCount));
    state.put("totalSecondsElapsed", Float.valueOf(this.totalSecondsElapsed));
    state.put("showNextWaveOnClick", Boolean.valueOf(this.showNextWaveOnClick));
    Map groups = new HashMap();
    Array controllers = this.enemyGroups;
    int size = controllers.size;
    if (size > 0)
    {
      Object[] items = controllers.items;
      for (int i = 0; i < size; i++)
      {
        WaveController group = (WaveController)items[i];
        // Groups are keyed by waveIndex, so two controllers with the same index keep only the
        // later one's state.
        groups.put(group.waveIndex, group.saveState());
      }
      // The key is written only when at least one group exists.
      state.put("enemyGroupList", groups);
    }
    state.put("waveSandglassShape", TDGameEngine.undersideInfoBoard.waveButton.saveState());
    return state;
  }
}
