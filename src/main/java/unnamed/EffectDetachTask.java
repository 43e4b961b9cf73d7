/*
 * Queued onto the engine's update thread when an effect finishes: it detaches the effect's entity
 * from the game layer and returns the listener's EffectEntity to the shared EffectPool.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

final class EffectDetachTask implements Runnable {
    final EffectEndListener listener;
    final Entity entity;

    EffectDetachTask(EffectEndListener l, Entity e) {
        this.listener = l;
        this.entity = e;
    }

    @Override
    public final void run() {
        TDGameEngine.layer.detachChild(this.entity);
        EffectPool.instance.free(this.listener.effect);
    }
}
