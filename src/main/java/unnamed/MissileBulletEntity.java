/*
 * A homing missile. start reads the speed, the minimum damage ratio, the range and the trail
 * interval from its MissileBulletDefine, then fires along the tower's facing; with no tower it
 * deactivates at once. Each update may search for the nearest enemy it can hit. When
 * findTargetEnemy reports a hit, it explodes with damage that drops with distance. Otherwise it
 * turns toward its target at a capped rate, or circles a point beside its path when it has none.
 * saveState, loadFields and load keep the velocity, position and circling state, and load restores
 * without firing again.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MissileBulletDefine;

public final class MissileBulletEntity extends BulletEntity
{
  /**
   * Centre of the circle flown while there is no target. It is null until chosen and is cleared
   * when a target is found or the bullet stops.
   */
  public float[] noEnemyRotationCenter;
  /**
   * minDamagePercentage divided by 100: 25 gives 0.25. It is set in start and in load.
   */
  float minDamageRatio;
  public float attackRange;
  public float bulletSpeed;
  public Array movePosition = new Array();
  public float lastRecordBulletPositionTime;
  /**
   * Minimum game time between trail updates. See start for how it depends on speed.
   */
  public float recordInterval;
  /**
   * Time spent searching without a target. It is saved under the key "findNextAimTime" and
   * compared with the define's findNextAimTime.
   */
  float findNextAimElapsed;
  /**
   * When true, the targetless heading is the angle from the centre plus PI/2; when false, minus
   * PI/2.
   */
  public boolean isAddAngleWhenNoEnemyRotation;
  /**
   * Reused buffer for the velocity, so steering does not allocate each frame.
   */
  public float[] tempVelocity = new float[2];

  // Reflects an angle so that angles close to +PI and -PI end up close to each other
  private static float wrapAngle(float angle)
  {
    // Example: a target at 3.0 and a heading at -3.0 differ by -6.0. Mapped, they become 0.1416
    // and -0.1416, a gap of 0.283. For angles strictly between -PI and PI with the same sign
    // result, applying it twice gives the angle back.
    return angle > 0.0F ? MathUtils.PI - angle : -MathUtils.PI - angle;
  }

  @Override
  public final void start()
  {
    // A pooled view is reused with a fresh sprite and resumed movement; a new TrailHandler is
    // bound only when none exists.
    if (this.hostView == null)
      bindView(new TrailHandler(this));
    else
    {
      ((TrailHandler)this.hostView).sprite = UiFactory.createBulletUI(this);
      ((TrailHandler)this.hostView).resumeMove();
    }
    super.start();
    this.minDamageRatio = (((MissileBulletDefine)this.bulletDefine).minDamagePercentage / 100.0F);
    // Speed is baseVolecity grid cells scaled by gridSize: 2.5 with a grid of 32 gives 80.
    this.bulletSpeed = (((MissileBulletDefine)this.bulletDefine).baseVolecity * GameContext.gridSize);
    // Range in pixels, because getRange(false) scales by gridSize. It is 0 when there is no tower.
    this.attackRange = this.attackTower == null ? 0.0F : this.attackTower.getRange(false);
    // Faster missiles record their trail more often: baseVolecity 2.2 gives 0.04, and 4.2 gives
    // 0.03.
    this.recordInterval = (0.04F - (((MissileBulletDefine)this.bulletDefine).baseVolecity - 2.2F) / 200.0F);
    float speed = this.bulletSpeed;
    boolean launched;
    if (this.attackTower == null)
      launched = false;
    else
    {
      // launch along the direction the tower is facing
      float angle = MathHelper.toRadians(-90.0F + this.attackTower.currentAngle);
      // The tower's angle is offset by -90 degrees before the velocity is built, and setRotation
      // adds the 90 back for the sprite.
      float velocityX = MathHelper.cos(angle) * speed;
      float velocityY = speed * MathHelper.sin(angle);
      TrailHandler view = (TrailHandler)this.hostView;
      view.setMoveOffset(velocityX, velocityY);
      view.setRotation(90.0F + GridMath.angleOf(velocityY, velocityX));
      launched = true;
    }
    // Without a firing tower there is no direction to launch in, so the bullet is removed straight
    // after starting.
    if (!launched)
      deactivate();
  }

  @Override
  public final void update(float delta)
  {
    super.update(delta);
    MissileBulletDefine localMissileBulletDefine = (MissileBulletDefine)this.bulletDefine;
    EnemyEntity localEnemy = this.targetEnemy;
    boolean autoFindNextAim = localMissileBulletDefine.isAutoFindNextAim;
    // Without auto-aim and with no target, the missile flies on until it leaves the grid and is
    // then removed. With auto-aim it keeps searching instead.
    if (!autoFindNextAim && localEnemy == null && isOutOfGrid())
    {
      deactivate();
      return;
    }
    EnemyEntity aimEnemy;
    // The search runs only when the missile has no target and auto-aim is on; an existing target
    // is never replaced.
    if (localEnemy == null && autoFindNextAim)
    {
      float range = this.attackRange;
      // A candidate must be closer than both 999 and attackRange, so a range above 999 is capped
      // at 999.
      float nearestDistance = 999.0F;
      EnemyEntity nearestEnemy = null;
      Iterator localIterator = TDGameEngine.map.enemies.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          aimEnemy = nearestEnemy;
          break;
        }
        aimEnemy = (EnemyEntity)localIterator.next();
        // An immune enemy is skipped. aimEnemy holds it only until the next candidate or the end
        // of the loop, which resets it to nearestEnemy.
        if (aimEnemy.enemyDefine.isImmuneTo(this.bulletDefine))
          continue;
        // an enemy on the bullet's own grid cell is taken at once
        if (aimEnemy.gridI == this.gridI && aimEnemy.gridJ == this.gridJ)
          break;
        // Both bounds are strict. Example: with range 100, enemies at 80, 120 and 60 leave the one
        // at 60, and an enemy at exactly 100 is never picked.
        float distance = GridMath.distance(aimEnemy.centerX, aimEnemy.centerY, this.centerX, this.centerY);
        if (distance < nearestDistance && distance < range)
          nearestDistance = distance;
        else
          aimEnemy = nearestEnemy;
        nearestEnemy = aimEnemy;
      }
      // Finding a target ends circling and resets the search timer, so a later loss of target
      // starts a new circle and a full timeout.
      if (aimEnemy != null)
      {
        this.noEnemyRotationCenter = null;
        this.findNextAimElapsed = 0.0F;
        this.targetEnemy = aimEnemy;
      }
      else
      {
        // The timeout is strict: with findNextAimTime 2, the missile is removed on the first
        // update after 2 has passed without a target.
        this.findNextAimElapsed += delta;
        if (this.findNextAimElapsed > localMissileBulletDefine.findNextAimTime)
        {
          deactivate();
          return;
        }
        aimEnemy = localEnemy;
      }
    }
    else
      aimEnemy = localEnemy;

    // findTargetEnemy decides whether the missile hits. The blast is centred on aimEnemy, not on
    // the missile.
    if (findTargetEnemy() != null)
    {
      // damageRange is in grid cells. With 1.5 and a grid of 32, the effect sprite is 96 wide and
      // the damage radius is 48.
      float damageRange = localMissileBulletDefine.damageRange;
      EffectEntity effect = (EffectEntity)EffectPool.instance.obtain();
      float enemyX = aimEnemy.centerX;
      float enemyY = aimEnemy.centerY;
      effect.offsetX = enemyX;
      effect.offsetY = enemyY;
      effect.lifetime = damageRange;
      effect.speed = 0.5F;
      float halfSize = TDGameEngine.gridSize * effect.lifetime;
      float size = halfSize * 2.0F;
      // Pooled effects keep their sprite, so the colour and blending are set only the first time;
      // later uses just move and resize it.
      if (effect.sprite == null)
      {
        effect.sprite = new Sprite2(effect.offsetX - halfSize, effect.offsetY - halfSize, size, size, GameImages.getInstance().specialEffectCorner);
        // GL_SRC_ALPHA with GL_ONE gives additive blending.
        effect.sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        effect.sprite.setColor(1.0F, 0.0F, 0.0F, 1.0F);
      }
      else
      {
        effect.sprite.setPosition(effect.offsetX - halfSize, effect.offsetY - halfSize);
        effect.sprite.setSize(size, size);
      }
      TDGameEngine.layer.attachChild(effect.sprite);
      effect.sprite.registerEntityModifier(effect.new EffectTimer(effect.speed, new EffectEndListener(effect)));
      float explosionRadius = damageRange * GameContext.gridSize;
      float minDamage = this.minDamageRatio;
      DistanceQueue inRange = findEnemiesInRange(explosionRadius, aimEnemy.centerX, aimEnemy.centerY);
      if (inRange != null)
      {
        for (DistanceQueue.Entry entry : (Iterable<DistanceQueue.Entry>)inRange.getEntries())
        {
          if (!((EnemyEntity)entry.enemy).enemyDefine.isImmuneTo(localMissileBulletDefine))
          {
            // damage falls off with distance, but never below the minimum ratio
            float ratio = 1.0F - (Float)entry.distance / explosionRadius;
            // Example: radius 48, distance 36 gives 1 - 0.75 = 0.25. With a minimum of 0.3 the
            // ratio becomes 0.3. An enemy at distance 0 takes full damage.
            if (ratio < minDamage)
              ratio = minDamage;
            ((EnemyEntity)entry.enemy).damage(ratio * this.damage, false);
          }
        }
      }
      // The missile is removed after exploding, even if no enemy was inside the radius.
      deactivate();
    }
    else
    {
      // With no target and auto-aim off, the velocity is left as it is, so the missile flies
      // straight.
      if (aimEnemy != null || autoFindNextAim)
      {
        TrailHandler view = (TrailHandler)this.hostView;
        float speed = this.bulletSpeed;
        EnemyEntity currentTarget = this.targetEnemy;
        if (currentTarget != null)
        {
          // turn towards the target, limited by the maximum turn speed
          float dx = currentTarget.centerX - this.centerX;
          float dy = currentTarget.centerY - this.centerY;
          float velocityX = view.getMoveOffsetX();
          // The heading comes from the current velocity. Argument order is y then x, as in atan2.
          float currentAngle = GridMath.angleRadians(view.getMoveOffsetY(), velocityX);
          float targetAngle = GridMath.angleRadians(dy, dx);
          // Turn limit in radians for this frame, so turning speed does not depend on frame rate.
          float maxTurn = ((MissileBulletDefine)this.bulletDefine).adjustAngleSpeed * delta;
          float angleDiff = targetAngle - currentAngle;
          float absDiff = Math.abs(angleDiff);
          // A raw gap above PI means the short way round crosses the +PI/-PI seam, so both angles
          // are reflected before the gap is measured.
          boolean wrapped = absDiff > Math.PI;
          if (wrapped)
          {
            targetAngle = wrapAngle(targetAngle);
            currentAngle = wrapAngle(currentAngle);
            angleDiff = targetAngle - currentAngle;
            absDiff = Math.abs(angleDiff);
          }
          // Example: with maxTurn 0.1 and a gap of 0.5, the heading moves 0.1 toward the target.
          // With a gap of 0.05, it snaps to the target angle.
          if (!(absDiff < maxTurn))
          {
            if (angleDiff > 0.0F)
              targetAngle = currentAngle + maxTurn;
            else
              targetAngle = currentAngle - maxTurn;
          }
          if (wrapped)
            targetAngle = wrapAngle(targetAngle);
          this.tempVelocity[0] = (speed * MathHelper.cos(targetAngle));
          this.tempVelocity[1] = (speed * MathHelper.sin(targetAngle));
          view.setMoveOffset(this.tempVelocity[0], this.tempVelocity[1]);
        }
        else
        {
          // without a target the missile circles around a point beside its path
          if (this.noEnemyRotationCenter == null)
          {
            // The centre is chosen once per targetless stretch. Its radius is findNextAimTime /
            // 2.5 cells: 5 with a grid of 32 gives 64.
            float velocityX = view.getMoveOffsetX();
            float velocityY = view.getMoveOffsetY();
            MapDefine localMapDefine = TDGameEngine.mapDefine;
            float heading = GridMath.angleRadians(velocityY, velocityX);
            // Adding 3PI/2 and then subtracting the offset puts the centre at the heading rotated
            // by +90 degrees.
            float sideAngle = heading + 4.712389F;
            float circleRadius = ((MissileBulletDefine)this.bulletDefine).findNextAimTime / 2.5F * GameContext.gridSize;
            float[] center = new float[2];
            center[0] = (this.centerX - circleRadius * MathHelper.cos(sideAngle));
            center[1] = (this.centerY - circleRadius * MathHelper.sin(sideAngle));
            GridCell cell = GridMath.pickCell(center[0], center[1]);
            // The centre is kept on this side only when isCanUseGrid returns 0 for the cell under
            // it. The other side is used without a check.
            if (localMapDefine.isCanUseGrid(cell.gridI, cell.gridJ) == 0)
            {
              this.noEnemyRotationCenter = center;
              this.isAddAngleWhenNoEnemyRotation = true;
            }
            else
            {
              // Subtracting an offset at heading + PI/2 puts this centre at the heading rotated by
              // -90 degrees, opposite the first choice.
              float otherSideAngle = heading + 1.5707964F;
              float otherRadius = ((MissileBulletDefine)this.bulletDefine).findNextAimTime / 2.5F * GameContext.gridSize;
              center[0] = (this.centerX - otherRadius * MathHelper.cos(otherSideAngle));
              center[1] = (this.centerY - otherRadius * MathHelper.sin(otherSideAngle));
              this.noEnemyRotationCenter = center;
              this.isAddAngleWhenNoEnemyRotation = false;
            }
          }
          float[] rotationCenter = this.noEnemyRotationCenter;
          float rotationX = rotationCenter[0];
          float rotationY = rotationCenter[1];
          float offsetX = this.centerX - rotationX;
          // Moving at right angles to the line from the centre keeps each step tangent to the
          // circle; the sign picks the turning direction.
          float angleFromCenter = GridMath.angleRadians(this.centerY - rotationY, offsetX);
          float moveAngle;
          if (this.isAddAngleWhenNoEnemyRotation)
            moveAngle = (float)(1.5707963267948966D + angleFromCenter);
          else
            moveAngle = (float)(angleFromCenter - 1.5707963267948966D);
          this.tempVelocity[0] = (speed * MathHelper.cos(moveAngle));
          this.tempVelocity[1] = (speed * MathHelper.sin(moveAngle));
          view.setMoveOffset(this.tempVelocity[0], this.tempVelocity[1]);
        }
        // The sprite faces along the velocity plus 90 degrees, matching its launch.
        view.setRotation(90.0F + GridMath.angleOf(view.getMoveOffsetY(), view.getMoveOffsetX()));
      }
      float now = TDGameEngine.gameSecondsElapsedTotal;
      float sinceLastRecord = now - this.lastRecordBulletPositionTime;
      // Trail updates run whether or not the missile steered. The flag is true when more than
      // twice the interval passed: 0.1 with an interval of 0.04.
      if (sinceLastRecord > this.recordInterval)
      {
        ((TrailHandler)this.hostView).updateTrail(sinceLastRecord > 2.0F * this.recordInterval);
        this.lastRecordBulletPositionTime = now;
      }
    }
  }

  @Override
  public final void load(Map state)
  {
    super.load(state);
    if (this.hostView == null)
      bindView(new TrailHandler(this));
    else
    {
      ((TrailHandler)this.hostView).sprite = UiFactory.createBulletUI(this);
      ((TrailHandler)this.hostView).resumeMove();
    }
    // Calls super.start() instead of start(), so the launch velocity is not recomputed, and
    // attackRange comes from loadFields.
    super.start();
    TrailHandler view = (TrailHandler)this.hostView;
    // These values are not saved, so they are worked out again from the define exactly as in
    // start.
    this.minDamageRatio = (((MissileBulletDefine)this.bulletDefine).minDamagePercentage / 100.0F);
    this.bulletSpeed = (((MissileBulletDefine)this.bulletDefine).baseVolecity * GameContext.gridSize);
    this.recordInterval = (0.04F - (((MissileBulletDefine)this.bulletDefine).baseVolecity - 2.2F) / 200.0F);
    // The saved velocity replaces the launch direction, which start would otherwise rebuild from
    // the tower's angle.
    float velocityX = ((Float)state.get("velocityX")).floatValue();
    float velocityY = ((Float)state.get("velocityY")).floatValue();
    view.setMoveOffset(velocityX, velocityY);
    view.setRotation(GridMath.angleOf(velocityY, velocityX) + 90.0F);
    view.updateTrail(false);
  }

  @Override
  public final void stop()
  {
    // The per-flight state is reset so a pooled instance starts clean; velocity and attackRange
    // are set again in start.
    super.stop();
    this.lastRecordBulletPositionTime = 0.0F;
    this.movePosition.clear();
    this.findNextAimElapsed = 0.0F;
    this.noEnemyRotationCenter = null;
  }

  @Override
  public final void loadFields(Map state)
  {
    super.loadFields(state);
    this.findNextAimElapsed = ((Float)state.get("findNextAimTime")).floatValue();
    this.lastRecordBulletPositionTime = ((Float)state.get("lastRecordBulletPositionTime")).floatValue();
    // The stored Array is adopted as it is. Because saveState stores the live Array, saving and
    // loading share that one instance.
    this.movePosition = ((Array)state.get("movePosition"));
    this.noEnemyRotationCenter = ((float[])state.get("noEnemyRotationCenterPosition"));
    this.isAddAngleWhenNoEnemyRotation = ((Boolean)state.get("isAddAngleWhenNoEnemyRotation")).booleanValue();
    this.attackRange = ((Float)state.get("attackRange")).floatValue();
    this.centerX = ((Float)state.get("centerX")).floatValue();
    this.centerY = ((Float)state.get("centerY")).floatValue();
  }

  @Override
  public final Map saveState()
  {
    // The velocity is read from the view's move offset, since the entity has no velocity field of
    // its own.
    TrailHandler view = (TrailHandler)this.hostView;
    Map state = super.saveState();
    state.put("findNextAimTime", Float.valueOf(this.findNextAimElapsed));
    state.put("lastRecordBulletPositionTime", Float.valueOf(this.lastRecordBulletPositionTime));
    state.put("movePosition", this.movePosition);
    state.put("noEnemyRotationCenterPosition", this.noEnemyRotationCenter);
    state.put("isAddAngleWhenNoEnemyRotation", Boolean.valueOf(this.isAddAngleWhenNoEnemyRotation));
    state.put("attackRange", Float.valueOf(this.attackRange));
    state.put("velocityX", Float.valueOf(view.getMoveOffsetX()));
    state.put("velocityY", Float.valueOf(view.getMoveOffsetY()));
    state.put("centerX", Float.valueOf(this.centerX));
    state.put("centerY", Float.valueOf(this.centerY));
    return state;
  }
}
