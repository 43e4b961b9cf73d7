/*
 * Replays an early call of the next wave, stored as a "cw" line holding only the game time.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class CallWaveRecord extends PlaybackCommand {
    @Override
    public final void load(String[] parts) {
        this.gameTime = Float.parseFloat(parts[1]);
    }

    @Override
    public final boolean execute() {
        boolean result = false;
        // Accepted only past a quarter of eachWaveWaitTime: with 20, more than 5 elapsed seconds.
        if (TDGameEngine.map.waveManager.totalSecondsElapsed > (float) TDGameEngine.mapDefine.eachWaveWaitTime * 1.0F / 4F) {
            TDGameEngine.map.waveManager.showNextWaveOnClick = true;
            result = true;
        }
        return result;
    }

    @Override
    public final String serialize() {
        return new StringBuffer().append("cw").append(":").append(gameTime).toString();
    }
}
