/*
 * Describes one drawn grid tile: its indices, position, atlas region, definition, scale and
 * rotation. Any-way door tiles are drawn at 0.9 scale and get a bloom sprite 1.5 cells wide,
 * shifted back by a quarter cell so it surrounds the tile.
 */
package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;

/**
 * 表示单个网格点
 */
public final class GridTile {

    public int gridI, gridJ;
    public float x, y;

    public GridDefine gridDefine;
    public AtlasRegion region;

    public float scale = 1f;

    public float rotation;

    public boolean supportsActivity;

    public boolean isAnyWayDoor;

    public Sprite2 bloom;

    public GridTile(int gridI, int gridJ, float x, float y, AtlasRegion region, GridDefine gridDefine, boolean isAnyWayDoor) {
        super();
        this.gridI = gridI;
        this.gridJ = gridJ;
        this.x = x;
        this.y = y;
        this.gridDefine = gridDefine;
        this.region = region;
        // The flag is copied from the definition, so gridDefine must not be null.
        this.supportsActivity = this.gridDefine.isSupportActivityStatus;
        this.isAnyWayDoor = isAnyWayDoor;
        if (isAnyWayDoor) {
            scale = 0.9f;
            // With a grid size of 40, the bloom is 60 by 60 and starts 10 less in both x and y.
            bloom = new Sprite2(x - TDGameEngine.gridSize / 4f,
                    y - TDGameEngine.gridSize / 4f,
                    TDGameEngine.gridSize * 1.5f, TDGameEngine.gridSize * 1.5f,
                    GameImages.getInstance().specialEffect);
        }
    }
}
