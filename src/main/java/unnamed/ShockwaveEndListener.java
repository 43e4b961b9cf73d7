/*
 * Waits for the shockwave's scale-fade to finish, then schedules a ShockwaveDetachTask on the
 * update thread for the entity that modifier ran on.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

final class ShockwaveEndListener implements ModifierState.Listener {
    final ShockwaveEffect shockwave;

    ShockwaveEndListener(ShockwaveEffect shockwave) {
        this.shockwave = shockwave;
    }

    @Override
    public final void onModifierFinished(ModifierState modifier, Object item) {
        Entity entity = (Entity)item;
        TDGameEngine.activity.getEngine().runOnUpdateThread(new ShockwaveDetachTask(this, entity));
    }
}
