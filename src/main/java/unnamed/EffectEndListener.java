/*
 * Reacts to the end of an effect's modifier by queuing an EffectDetachTask on the update thread,
 * so detaching the entity and freeing the pooled EffectEntity happen there.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class EffectEndListener implements ModifierState.Listener {
    final EffectEntity effect;

    public EffectEndListener(EffectEntity effect) {
        this.effect = effect;
    }

    @Override
    public final void onModifierFinished(ModifierState modifier, Object item) {
        // The item must be an Entity, since the cast throws otherwise.
        Entity entity = (Entity)item;
        TDGameEngine.activity.getEngine().runOnUpdateThread(new EffectDetachTask(this, entity));
    }
}
