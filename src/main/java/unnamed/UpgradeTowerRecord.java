/*
 * Replays a tower upgrade from a "ut" line of tower id and game time.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class UpgradeTowerRecord extends PlaybackCommand {
    public int slotId;

    @Override
    public final void load(String[] parts) {
        // Index 0 is the "ut" tag.
        this.slotId = Integer.parseInt(parts[1]);
        this.gameTime = Float.parseFloat(parts[2]);
    }

    @Override
    public final boolean execute() {
        TowerEntity tower = TDGameEngine.map.getTowerById(slotId);
        // Success is whatever enqueueUpgrade reports; a missing tower gives false.
        return tower != null ? tower.enqueueUpgrade() : false;
    }

    @Override
    public final String serialize() {
        return new StringBuffer().append("ut").append(":").append(slotId).append(":").append(gameTime).toString();
    }
}
