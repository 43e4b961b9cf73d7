package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds an entity's velocity and the bullet effects that slow it.
 *
 * <p>The aim velocity is recomputed lazily in
 * {@link #getCurrentVelocity()} after effects were added or removed.</p>
 */
public final class VelocityController {

    // ------------------------------------------------------------------
    //  instance fields
    // ------------------------------------------------------------------

    /** Active slow effects, each holding a {@link ArcCoilBulletEntity#damage}. */
    public ArrayList velocityEffects = new ArrayList();

    public float initialDecrement;

    /** Dirty flag: the aim velocity must be recomputed. */
    public boolean isNeedUpdateAimVelocity;

    public boolean isPaused;

    /** Base velocity scaled by all effects. */
    public float aimVelocity;

    /** The last value returned by {@link #getCurrentVelocity()}. */
    public float currentVelocity;

    /** Unmodified base velocity. */
    public float baseVelocity;

    /** Percent added to the speed factor before the bullet effects. */
    public float gridVelocityEffect;

    /** Per-second step EnemyEntity takes from currentVelocity toward aimVelocity. */
    public float acceleration;

    // ------------------------------------------------------------------
    //  velocity computation
    // ------------------------------------------------------------------

    /**
     * Returns the entity's current speed.
     *
     * <p>When the {@link #isNeedUpdateAimVelocity} dirty flag is set, the
     * aim velocity is rebuilt from {@link #gridVelocityEffect} and all
     * slow effects (each multiplied in, with a floor of 0.1).  The dirty
     * flag is consumed and, if the aim velocity differs from the current
     * velocity, it becomes the current velocity.</p>
     *
     * @return the current speed
     */
    public final float getCurrentVelocity() {
        boolean pendingChange = isNeedUpdateAimVelocity;
        if (pendingChange) {
            isNeedUpdateAimVelocity = false;

            // Example: gridVelocityEffect 20 with effects of 50 and 30 percent gives 1.2 * 0.5 *
            // 0.7 = 0.42 of the base velocity.
            float vel = 1.0F + gridVelocityEffect / 100.0F;

            int count = velocityEffects.size();
            ArrayList list = velocityEffects;
            for (int i = 0; i < count; i++) {
                vel *= 1.0F - ((ArcCoilBulletEntity) list.get(i)).damage / 100.0F;
            }

            // The factor never goes below 0.1, however many effects stack.
            if (vel < 0.1D) {
                vel = 0.1F;
            }

            aimVelocity = baseVelocity * vel;
        }
        // currentVelocity is replaced after a recompute that changes it, also when the aim returns
        // to the base velocity.
        if (pendingChange && aimVelocity != currentVelocity) {
            currentVelocity = aimVelocity;
        }
        return currentVelocity;
    }

    /**
     * Adds a slow effect (from an {@link ArcCoilBulletEntity}) to the
     * effect list and marks the velocity dirty.
     *
     * @param pBullet the slow bullet to add
     */
    public final void addVelocityEffect(ArcCoilBulletEntity pBullet) {
        // The list allows duplicates, so the same bullet added twice slows the entity twice.
        velocityEffects.add(pBullet);
        isNeedUpdateAimVelocity = true;
    }

    /**
     * Captures the current state as a {@link Map} for serialization.
     *
     * @return map holding {@code currentVelocity}, {@code aimVelocity},
     *         {@code isNeedUpdateAimVelocity}, {@code gridVelocityEffect},
     *         {@code isPaused}, and (when the effects list is non-empty)
     *         {@code bulletVelocityEffectList} containing the serial-IDs
     *         of the active effects
     */
    public final Map toMap() {
        ArrayList effects = velocityEffects;
        int count = effects.size();

        Map map = new HashMap();
        map.put("currentVelocity", currentVelocity);
        map.put("aimVelocity", aimVelocity);
        map.put("isNeedUpdateAimVelocity", isNeedUpdateAimVelocity);
        map.put("gridVelocityEffect", gridVelocityEffect);
        map.put("isPaused", isPaused);

        // The key is left out when there are no effects, so readers must treat it as optional.
        // Bullets are saved by serialId, not by reference.
        if (count > 0) {
            List same = new ArrayList();
            for (int i = 0; i < count; i++) {
                same.add(((ArcCoilBulletEntity) effects.get(i)).serialId);
            }
            map.put("bulletVelocityEffectList", same);
        }

        return map;
    }

    /**
     * Removes a slow effect from the effect list and marks the
     * velocity dirty.
     *
     * @param pBullet the slow bullet to remove
     */
    public final void removeVelocityEffect(ArcCoilBulletEntity pBullet) {
        // Removes only the first occurrence. The flag ends true either way.
        isNeedUpdateAimVelocity = velocityEffects.remove(pBullet);
        if (!isNeedUpdateAimVelocity) {
            isNeedUpdateAimVelocity = true;
        }
    }
}
