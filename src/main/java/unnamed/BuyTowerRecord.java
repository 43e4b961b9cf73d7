/*
 * Replays a recorded tower purchase: load fills the fields from a colon-split "bt" line, serialize
 * writes them back in the same order, and execute pays for the tower and places it on the map
 * grid.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public final class BuyTowerRecord extends PlaybackCommand {
    public String towerId;
    public int gridX;
    public int gridY;
    public int towerLevel;

    @Override
    public final void load(String[] parts) {
        // Index 0 holds the "bt" tag; the game time sits between gridY and towerLevel, matching
        // the order serialize writes.
        this.towerId = parts[1];
        this.gridX = Integer.parseInt(parts[2]);
        this.gridY = Integer.parseInt(parts[3]);
        this.gameTime = Float.parseFloat(parts[4]);
        this.towerLevel = Integer.parseInt(parts[5]);
    }

    @Override
    public final boolean execute() {
        TowerDefine towerDef = null;
        String id = towerId;
        List towerList = TDGameEngine.mapDefine.towers;
        int size = towerList.size();
        // The first tower definition in the map whose id matches is used.
        for (int i = 0; i < size; i++)
            if (((TowerDefine) towerList.get(i)).id.equals(id)) {
                towerDef = (TowerDefine) towerList.get(i);
                break;
            }
        // The price charged is the first level's costMoney, whatever towerLevel the tower is
        // created at.
        int money = ((TowerLevel) towerDef.towerLevel.get(0)).costMoney;
        boolean result = PlayerResources.trySpend(money);
        if (result) {
            TowerEntity unit = EntityFactory.createTower(towerDef, Integer.valueOf(towerLevel), gridX, gridY);
            StringBuilder logText = new StringBuilder();
            Log.e("playback", logText.append("buyTower:").append(towerLevel).toString());
            unit.activate();
            // A nonzero effect range at this cell extends the new tower's range.
            float f = TDGameEngine.map.getEffRange(gridX, gridY);
            if (f != 0.0F)
                unit.setExtraRange(f);
        }
        return result;
    }

    @Override
    public final String serialize() {
        return new StringBuffer().append("bt").append(":").append(towerId).append(":").append(gridX).append(":").append(gridY).append(":").append(gameTime).append(":").append(towerLevel).toString();
    }
}
