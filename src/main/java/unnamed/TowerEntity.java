/*
 * Shared base for towers: level, energy, range bonus and upgrades. start looks up the current
 * level, registers the tower on the map, marks its cell blocked for path finding and attaches the
 * view; stop undoes all of this. enqueueUpgrade pays for an upgrade and either starts it or queues
 * it. updateUpgrade, called from update, advances a running upgrade until the next level's
 * upgradeTime passes and levelUp runs, then starts the next queued entry. saveState and loadFields
 * keep these fields in a map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public abstract class TowerEntity extends BaseEntity
{
  public float upgradeSecondsElapsed;
  public float upgradePercentage;
  public float energy;
  /**
   * A fraction, percentage / 100, applied as baseRange × (1 + extraRange).
   */
  public float extraRange;
  /**
   * Cached level data. It is null until start, so getRange falls back to a lookup by level.
   */
  public TowerLevel currentLevel;
  public TowerHandler towerView;
  public TowerDefine towerDefine;
  public int level;
  public boolean isUpgrading;
  /**
   * Entries are target level numbers. updateUpgrade uses only how many there are, and money is
   * taken when an entry is added.
   */
  public List upgradeQueue = new ArrayList();

  // Advances a running upgrade, or starts the next queued one
  private void updateUpgrade(float delta)
  {
    if (this.isUpgrading)
    {
      this.upgradeSecondsElapsed += delta;
      // Example: upgradeTime 5 with steps of 1. After five steps, progress shows 1.0; the sixth
      // step levels up.
      if (this.upgradeSecondsElapsed > ((TowerLevel)this.towerDefine.towerLevel.get(1 + this.level)).upgradeTime)
        levelUp();
      else
      {
        this.upgradePercentage = (this.upgradeSecondsElapsed / ((TowerLevel)this.towerDefine.towerLevel.get(1 + this.level)).upgradeTime);
        this.towerView.setUpgradeProgress(this.upgradePercentage);
      }
    }
    else if (this.upgradeQueue.size() > 0)
    {
      // Money for a queued step was already spent in enqueueUpgrade. The elapsed time was reset to
      // 0 by the levelUp before.
      PlaybackStorage.recordUpgrade(this.serialId);
      this.towerView.startUpgradeAnimation();
      this.isUpgrading = true;
      this.upgradeQueue.remove(0);
    }
  }

  // Returns the range in grid units, or in pixels when gridUnits is false
  public final float getRange(boolean gridUnits)
  {
    TowerLevel localTowerLevel = this.currentLevel;
    // Example: baseRange 3 and extraRange 0.2 give 3.6 cells, or 115.2 pixels with a grid of 32.
    float range = (this.currentLevel == null ? (TowerLevel)this.towerDefine.towerLevel.get(this.level) : localTowerLevel).baseRange * (1.0F + this.extraRange);
    return !gridUnits ? range * GameContext.gridSize : range;
  }

  @Override
  public void start()
  {
    // currentLevel must be set first, because addEnergy, isEnergyFull and sell read it.
    this.currentLevel = ((TowerLevel)this.towerDefine.towerLevel.get(this.level));
    TDGameEngine.map.towers.add(this);
    EntityRegistry.towersDirty = true;
    int i = this.gridI;
    int j = this.gridJ;
    // A value of 1 blocks this cell for path finding while the tower stands.
    TDGameEngine.map.pathFinder.setBlocked(i, j, (byte)1);
    this.towerView.attachToLayer();
  }

  @Override
  public void update(float delta)
  {
    super.update(delta);
    updateUpgrade(delta);
  }

  public final void setView(SpriteHandler view)
  {
    // The same handler is kept both as the general sprite and as towerView. A handler that is not
    // a TowerHandler fails on the cast.
    this.sprite = view;
    this.towerView = ((TowerHandler)view);
  }

  @Override
  public void load(Map state)
  {
    // A tower saved in mid-upgrade resumes its animation. Calling updateUpgrade(0) refreshes the
    // progress bar, or levels up if the saved time already passes upgradeTime. towerView must be
    // set before this runs.
    if (this.isUpgrading)
    {
      this.towerView.startUpgradeAnimation();
      updateUpgrade(0.0F);
    }
  }

  @Override
  public void stop()
  {
    TDGameEngine.map.towers.removeValue(this, true);
    EntityRegistry.towersDirty = true;
    int i = this.gridI;
    int j = this.gridJ;
    // The path-finding block returns to what the grid allows: 0 when the cell is passable,
    // otherwise 1.
    TDGameEngine.map.pathFinder.setBlocked(i, j, (byte)(TDGameEngine.map.grids[i][j].isPass ? 0 : 1));
    TDGameEngine.map.pathFinder.placeState[i][j] = 0;
    this.towerView.release();
  }

  public final void addEnergy(float amount)
  {
    // Only the upper bound is clamped, so negative amounts can take energy below zero. Example:
    // capability 100, energy 90, plus 20 gives 100.
    int capability = this.currentLevel.energyCapability;
    this.energy = (amount + this.energy);
    if (this.energy > capability)
      this.energy = this.currentLevel.energyCapability;
  }

  public void loadFields(Map state)
  {
    this.level = ((Integer)state.get("level")).intValue();
    this.isUpgrading = ((Boolean)state.get("isUpgrading")).booleanValue();
    this.upgradeSecondsElapsed = ((Float)state.get("upgradeSecondsElapsed")).floatValue();
    this.upgradePercentage = ((Float)state.get("upgradePercentage")).floatValue();
    this.energy = ((Float)state.get("energy")).floatValue();
    this.extraRange = ((Float)state.get("extraRange")).floatValue();
    // The saved list object is adopted as it is, and saveState stores the live list.
    this.upgradeQueue = ((List)state.get("upgradeQueue"));
  }

  public void levelUp()
  {
    this.level = (1 + this.level);
    this.currentLevel = ((TowerLevel)this.towerDefine.towerLevel.get(this.level));
    this.upgradeSecondsElapsed = 0.0F;
    this.upgradePercentage = 0.0F;
    this.isUpgrading = false;
    this.towerView.stopUpgradeAnimation();
    this.towerView.updateAttackRange();
  }

  public final void setExtraRange(float percentage)
  {
    this.extraRange = (percentage / 100.0F);
    this.towerView.updateAttackRange();
  }

  public Map saveState()
  {
    Map state = new HashMap();
    state.put("towerDefine", this.towerDefine);
    state.put("level", Integer.valueOf(this.level));
    state.put("isUpgrading", Boolean.valueOf(this.isUpgrading));
    state.put("upgradeSecondsElapsed", Float.valueOf(this.upgradeSecondsElapsed));
    state.put("upgradePercentage", Float.valueOf(this.upgradePercentage));
    state.put("energy", Float.valueOf(this.energy));
    state.put("extraRange", Float.valueOf(this.extraRange));
    state.put("upgradeQueue", this.upgradeQueue);
    state.put("serialId", Integer.valueOf(this.serialId));
    state.put("gridI", Integer.valueOf(this.gridI));
    state.put("gridJ", Integer.valueOf(this.gridJ));
    return state;
  }

  public final boolean canUpgrade()
  {
    // Example: with four levels (0 to 3), level 2 can upgrade and level 3 cannot.
    return this.towerDefine.towerLevel.size() - 1 > this.level;
  }

  public final boolean isEnergyFull()
  {
    return this.energy >= this.currentLevel.energyCapability;
  }

  public final boolean sell()
  {
    boolean bool = true;
    // Only a started tower can be sold; it refunds its current level's sellMoney and then
    // deactivates.
    if (this.started)
    {
      PlaybackStorage.recordSlotAction(this.serialId);
      PlayerResources.addGold(this.currentLevel.sellMoney);
      deactivate();
    }
    else
      bool = false;
    return bool;
  }

  // Starts an upgrade right away, or queues the next level while one is running
  public final boolean enqueueUpgrade()
  {
    List levels = this.towerDefine.towerLevel;
    int queued = this.upgradeQueue.size();
    boolean bool;
    // An upgrade starts at once only when none is running and the queue is empty; otherwise the
    // request is queued.
    if (!this.isUpgrading && queued <= 0)
    {
      if ((canUpgrade()) && (PlayerResources.trySpend(((TowerLevel)levels.get(1 + this.level)).costMoney)))
      {
        PlaybackStorage.recordUpgrade(this.serialId);
        this.towerView.startUpgradeAnimation();
        this.isUpgrading = true;
        bool = true;
      }
      else
      {
        this.isUpgrading = false;
        bool = false;
      }
    }
    else
    {
      // The level the queue would finish at. Example: at level 1, upgrading, with an empty queue,
      // this is 2, and level 3 is bought and queued if it exists. This branch returns true whether
      // or not an entry was added.
      int lastLevel = queued + this.level + 1;
      if ((levels.size() - 1 > lastLevel) && (PlayerResources.trySpend(((TowerLevel)levels.get(lastLevel + 1)).costMoney)))
        this.upgradeQueue.add(Integer.valueOf(lastLevel + 1));
      bool = true;
    }
    return bool;
  }
}
