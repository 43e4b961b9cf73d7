/*
 * Passes this tower's energy to a list of linked attack towers. start attaches a default view if
 * none is set, runs the base start, and registers this tower with the map's effects and with
 * EmitterManager. stop removes both registrations and calls onBulletRemoved on each linked tower.
 * update hands out energy at most once per interval. saveState, loadFields and load keep the
 * transfer timer and the links, stored as serial ids; load turns the ids back into towers before
 * it calls start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.AttackTowerDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;

public final class EnergyTransferTowerEntity extends TowerEntity
{
  /**
   * Game time of the last transfer round, saved under "lastTransferEnergytime" and compared
   * against TDGameEngine.gameSecondsElapsedTotal.
   */
  public float lastTransferTime;
  /**
   * Raw list whose elements are cast to AttackTowerEntity wherever they are read, so only attack
   * towers may be put in it.
   */
  public ArrayList contactTowers = new ArrayList();

  @Override
  public final void start()
  {
    // A view that was set before start is kept, so a reused instance does not get a second
    // handler.
    if (this.towerView == null)
      setView(new BasicTowerHandler(this));
    super.start();
    TDGameEngine.map.effects.add(this);
    EmitterManager.instance.addTarget(this);
  }

  @Override
  public final void update(float delta)
  {
    super.update(delta);
    if (!this.isUpgrading)
    {
      float now = TDGameEngine.gameSecondsElapsedTotal;
      // The comparison is strict: with lastTransferTime 0, a time of 500 does nothing and 500.1
      // starts a round. The timer is reset before any energy moves, so a round that ends early
      // still counts as a full interval.
      if (now - this.lastTransferTime > 500.0F)
      {
        this.lastTransferTime = now;
        ArrayList towers = this.contactTowers;
        if (towers != null)
        {
          int size = towers.size();
          for (int i = 0; i < size; i++)
          {
            AttackTowerEntity tower = (AttackTowerEntity)towers.get(i);
            // Once the energy is used up, the rest of the list gets nothing until the next
            // interval, so towers earlier in the list are fed first.
            if (this.energy <= 0.0F)
              return;
            if (!tower.isEnergyFull())
            {
              // hand over energy at the linked tower's absorb speed, limited by what is left
              float amount = ((AttackTowerLevel)((AttackTowerDefine)tower.towerDefine).towerLevel.get(tower.level)).absorbEnergySpeed * 0.5F;
              // Example: absorbEnergySpeed 10 gives 5; with only 3 energy left, 3 is sent and this
              // tower drops to 0. The receiver's addEnergy clamps at its own capability, and
              // anything above that is not given back to this tower.
              if (this.energy < amount)
                amount = this.energy;
              addEnergy(-amount);
              tower.addEnergy(amount);
            }
          }
        }
      }
    }
  }

  @Override
  public final void load(Map state)
  {
    // saveState leaves this key out when there are no links, so null here means no links.
    List ids = (List)state.get("contactTowerEntity");
    if (ids != null)
    {
      int size = ids.size();
      for (int i = 0; i < size; i++)
      {
        // Each restored link also draws a target line on the tower's view and raises that tower's
        // pendingShots by one.
        AttackTowerEntity tower = (AttackTowerEntity)EntityRegistry.findTower((Integer)ids.get(i));
        this.contactTowers.add(tower);
        ((AttackTowerHandler)tower.towerView).addTargetLine(this);
        tower.pendingShots = (1 + tower.pendingShots);
      }
    }
    // start runs after contactTowers is filled, so the tower registers with its links already in
    // place.
    start();
  }

  @Override
  public final void stop()
  {
    super.stop();
    TDGameEngine.map.effects.removeValue(this, true);
    EmitterManager.instance.removeTarget(this);
    ArrayList towers = this.contactTowers;
    int size = towers.size();
    // The linked towers are told about the removal, but contactTowers itself is not cleared here.
    for (int i = 0; i < size; i++)
      ((AttackTowerEntity)towers.get(i)).onBulletRemoved(this);
  }

  @Override
  public final void loadFields(Map state)
  {
    super.loadFields(state);
    // A missing key throws a NullPointerException when the value is unboxed.
    this.lastTransferTime = ((Float)state.get("lastTransferEnergytime")).floatValue();
  }

  @Override
  public final Map saveState()
  {
    Map state = super.saveState();
    state.put("lastTransferEnergytime", Float.valueOf(this.lastTransferTime));
    List ids = new ArrayList();
    ArrayList towers = this.contactTowers;
    int size = towers.size();
    // The id list is written only when it is non-empty, which is why load checks for null.
    if (size > 0)
    {
      for (int i = 0; i < size; i++)
        ids.add(Integer.valueOf(((AttackTowerEntity)towers.get(i)).serialId));
      state.put("contactTowerEntity", ids);
    }
    return state;
  }
}
