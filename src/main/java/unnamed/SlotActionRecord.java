/*
 * Replays selling a tower: an "st" line holds the tower id and game time, and execute sells the
 * tower found by that id.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class SlotActionRecord extends PlaybackCommand {
    public int slotId;

    @Override
    public final void load(String[] parts) {
        slotId = Integer.parseInt(parts[1]);
        gameTime = Float.parseFloat(parts[2]);
    }

    @Override
    public final boolean execute() {
        TowerEntity tower = TDGameEngine.map.getTowerById(slotId);
        if (tower != null)
            tower.sell();
        // Returns true even when no tower has that id.
        return true;
    }

    @Override
    public final String serialize() {
        return new StringBuffer().append("st").append(":").append(slotId).append(":").append(gameTime).toString();
    }
}
