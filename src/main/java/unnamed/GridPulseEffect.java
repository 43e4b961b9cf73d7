package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Stores a position; each spawnEffect adds a new splash there to squareGrid.
 */
public final class GridPulseEffect {
    private float posX;
    private float posY;

    public GridPulseEffect(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public final void spawnEffect() {
        TDGameEngine.squareGrid.addEffect(new GridSplashEffect(TDGameEngine.squareGrid, this.posX, this.posY));
    }
}
