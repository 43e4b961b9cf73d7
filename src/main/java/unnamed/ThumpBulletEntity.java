/*
 * An expanding shock ring. Its radius grows in a straight line from initRadius to the tower's
 * range over the define's duration. Each update damages enemies inside the ring, each at most
 * once, with a chance to stun. updateVisual both works out the radius and resizes the ring and
 * point sprites; start and every update call it. Hit enemies are saved by serial id and found
 * again on load. stop resets the timer and the hit list so a pooled instance can be reused.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.ThumpBulletDefine;

public final class ThumpBulletEntity extends BulletEntity
{
  /**
   * Current ring radius in pixels. updateVisual recomputes it every frame.
   */
  public float radius;
  public ArrayList<EnemyEntity> attackedEnemies = new ArrayList<>();
  public float secondsElapsed;

  public ThumpBulletEntity()
  {
    this.updatable = false;
  }

  // Grows the shock ring from its initial radius to the tower range over the bullet's duration
  private void updateVisual()
  {
    ThumpBulletDefine define = (ThumpBulletDefine)this.bulletDefine;
    float initRadius = define.initRadius;
    float progress = this.secondsElapsed / define.duration;
    // Example: initRadius 0.5, range 3, duration 1 and 0.5 elapsed give progress 0.5. That is 0.5
    // + 2.5 × 0.5 = 1.75 cells, or 56 pixels with a grid of 32.
    this.radius = (((this.attackTower.getRange(true) - define.initRadius) * progress + initRadius) * TDGameEngine.gridSize);
    BulletHandler localThumpBulletView = (BulletHandler)this.hostView;
    float ringRadius = ((ThumpBulletEntity)localThumpBulletView.entity).radius;
    ThumpUI localThumpBulletSprite = (ThumpUI)localThumpBulletView.sprite;
    PointSprite localPointSprite = localThumpBulletSprite.pointSprite;
    float centerX = localThumpBulletView.getCenterX();
    float centerY = localThumpBulletView.getCenterY();
    localThumpBulletSprite.setPosition(centerX - ringRadius, centerY - ringRadius);
    localThumpBulletSprite.setWidth(ringRadius * 2.0F);
    localThumpBulletSprite.setHeight(ringRadius * 2.0F);
    // The point sprite is 2 pixels larger than the ring on each side.
    float outerRadius = ringRadius + 2.0F;
    localPointSprite.setPosition(centerX - outerRadius, centerY - outerRadius);
    localPointSprite.setWidth(outerRadius * 2.0F);
    localPointSprite.setHeight(outerRadius * 2.0F);
    localPointSprite.updateVertexBuffer();
    localThumpBulletSprite.updateVertexBuffer();
  }

  @Override
  public final void start()
  {
    if (this.hostView == null)
      bindView(new BulletHandler(this));
    else
      ((BulletHandler)this.hostView).sprite = UiFactory.createBulletUI(this);
    super.start();
    updateVisual();
  }

  @Override
  public final void update(float delta)
  {
    super.update(delta);
    // This check runs before updateVisual, which reads the tower's range.
    if (this.attackTower == null)
    {
      deactivate();
      return;
    }
    ThumpBulletDefine define = (ThumpBulletDefine)this.bulletDefine;
    this.secondsElapsed = (this.secondsElapsed + delta);
    // Strictly greater: an update that lands exactly on duration still runs, with the ring at full
    // range.
    if (this.secondsElapsed > define.duration)
    {
      deactivate();
      return;
    }
    updateVisual();
    float damage = this.damage;
    int stunPercentage = define.stunPercentage;
    DistanceQueue inRange = findEnemiesInRange(this.radius, this.centerX, this.centerY);
    if (inRange == null)
      return;
    for (DistanceQueue.Entry entry : (Iterable<DistanceQueue.Entry>)inRange.getEntries())
    {
      // each enemy is hit at most once per bullet, and not while stunned
      if (!((EnemyEntity)entry.enemy).enemyDefine.isImmuneTo(define)
          && !this.attackedEnemies.contains(entry.enemy)
          && ((EnemyEntity)entry.enemy).stunTime == 0.0F)
      {
        ((EnemyEntity)entry.enemy).damage(damage, false);
        // Only rolls from 1 to stunPercentage stun. With 30, that is rolls 1 to 30; a roll of 0
        // never stuns.
        int roll = MathHelper.randomInt(100);
        if ((roll > 0) && (roll <= stunPercentage))
        {
          EnemyEntity enemy = (EnemyEntity)entry.enemy;
          // Only enemies with stunTime 0 reach this point, so this sets the stun to
          // define.stunTime.
          enemy.stunTime = define.stunTime + enemy.stunTime;
          enemy.velocity.isPaused = true;
        }
        // A stunned enemy is skipped without being recorded, so the same ring can still hit it
        // after its stun ends.
        this.attackedEnemies.add((EnemyEntity)entry.enemy);
      }
    }
  }

  @Override
  public final void load(Map state)
  {
    super.load(state);
    List ids = (List)state.get("attackedEnemies");
    if (ids != null)
    {
      ArrayList attacked = this.attackedEnemies;
      int size = ids.size();
      for (int i = 0; i < size; i++)
      {
        // Ids that no longer resolve to an enemy are dropped, so an enemy that is already gone is
        // not tracked.
        EnemyEntity enemy = EntityRegistry.findEnemy(((Integer)ids.get(i)).intValue());
        if (enemy != null)
          attacked.add(enemy);
      }
      state.put("attackedEnemies", ids);
    }
    // start runs after the hit list is rebuilt, and its updateVisual recomputes the radius from
    // the loaded elapsed time.
    start();
  }

  @Override
  public final void stop()
  {
    super.stop();
    this.secondsElapsed = 0.0F;
    this.attackedEnemies.clear();
  }

  @Override
  public final void loadFields(Map state)
  {
    super.loadFields(state);
    this.secondsElapsed = ((Float)state.get("secondsElapsed")).floatValue();
    this.radius = ((Float)state.get("radius")).floatValue();
  }

  @Override
  public final Map saveState()
  {
    Map state = super.saveState();
    state.put("secondsElapsed", Float.valueOf(this.secondsElapsed));
    state.put("radius", Float.valueOf(this.radius));
    ArrayList enemies = this.attackedEnemies;
    int size = enemies.size();
    // The key is left out when nothing was hit, which load handles by checking for null.
    if (size > 0)
    {
      List ids = new ArrayList();
      for (int i = 0; i < size; i++)
        ids.add(Integer.valueOf(((EnemyEntity)enemies.get(i)).serialId));
      state.put("attackedEnemies", ids);
    }
    return state;
  }
}
