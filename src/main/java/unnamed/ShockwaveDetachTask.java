/*
 * ShockwaveEndListener queues this task so that a finished shockwave's sprite is detached from the
 * game layer on the engine's update thread.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

final class ShockwaveDetachTask implements Runnable {
    final ShockwaveEndListener listener;
    final Entity entity;

    ShockwaveDetachTask(ShockwaveEndListener l, Entity e) {
        this.listener = l;
        this.entity = e;
    }

    @Override
    public final void run() {
        TDGameEngine.layer.detachChild(this.entity);
    }
}
