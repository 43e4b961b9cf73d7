/*
 * Builds one textured mesh out of many map-cell tiles and draws it with a single glDrawArrays
 * call. The static factories scan the map definition, keep the cells that belong to this overlay
 * and hand the resulting GridTile list to the constructor. The constructor picks a texture and
 * blend mode, then builds a position buffer (GridVertexBuffer) and a texture-coordinate buffer
 * (GridTexCoordBuffer) sized for that list. Each frame onManagedUpdate may swap tile regions when
 * enemies arrive or leave, or spin door tiles, and any such change rebuilds both buffers through
 * initBuffers. cellState keeps the last seen state of each cell, so swaps and bloom changes happen
 * only on transitions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;

public final class GridOverlay extends EntityBase {

    /**
     * Used by createLayered to order tiles by layerSerialNo; it holds no state, so one instance
     * serves every overlay.
     */
    public static LayerComparator layerComparator = new LayerComparator();

    /**
     * When true, onManagedUpdate swaps the region of each tile whose supportsActivity flag is set,
     * between the cell's normal texture and its activity texture.
     */
    public boolean checkActivity;

    /**
     * List of GridTile instances
     */
    public List grids;

    /**
     * Set from the isAnyWayDoor argument in createGrid, and always false from createLayered; it
     * enables the door rotation and bloom handling in onManagedUpdate.
     */
    public boolean animated;
    public GridVertexBuffer positionBuffer;
    public GridTexCoordBuffer uvBuffer;

    /**
     * Indexed [gridI][gridJ] and sized by the map's rows and cols; it holds the last activity or
     * door-active state per cell. It stays null for an empty overlay.
     */
    public boolean[][] cellState;
    private Texture texture;

    /**
     * An empty list leaves texture, buffers and cellState unset and turns off both updates and
     * drawing, so nothing may rely on those fields in that case. When both flags are true,
     * drawAboveEnemy takes precedence over layered.
     */
    private GridOverlay(List grids, boolean drawAboveEnemy, boolean checkActivity, boolean animated, boolean layered) {
        super(0f, 0f);

        this.checkActivity = checkActivity;
        this.grids = grids;
        this.animated = animated;

        if (this.grids.size() == 0) {
            this.setIgnoreUpdate(true);
            this.setVisible(false);
            return;
        }

        // Above-enemy tiles are drawn at 70% alpha, plain grid tiles use additive GL_ONE, GL_ONE
        // blending, and layered tiles keep the inherited blend.
        if( drawAboveEnemy ) {
            this.texture = GameImages.getImage("gridAboveEnemy");
            this.initBuffers();
            this.setAlpha(0.7f);
            this.cellState = new boolean[TDGameEngine.map.rows][TDGameEngine.map.cols];
        } else if ( layered ) {
            this.texture = GameImages.getImage("bridge");
            this.initBuffers();
            this.cellState = new boolean[TDGameEngine.map.rows][TDGameEngine.map.cols];
        } else {
            this.texture = GameImages.getImage("grid");
            this.initBuffers();
            this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
            this.cellState = new boolean[TDGameEngine.map.rows][TDGameEngine.map.cols];
        }
    }

    /**
     * Keeps the non-SPACE cells whose above-enemy, activity and door flags all equal the
     * arguments. It skips cells for which isNeedDraw returns -1 and cells without a texture, and
     * wraps each remaining cell as a tile at its world position. The inner bound uses the first
     * row's length, so every row is assumed to be that long.
     */
    public static GridOverlay createGrid(boolean drawAboveEnemy, boolean checkActivity, boolean isAnyWayDoor) {
        List grids = new ArrayList();
        for (int i = 0; i < TDGameEngine.mapDefine.grids.length; i++) {
            for (int j = 0; j < TDGameEngine.mapDefine.grids[0].length; j++) {
                GridDefine grid = TDGameEngine.mapDefine.grids[i][j];
                boolean isAnyWayDoorFlag = grid.name.equals("Any way door");
                if (grid.gridElement != GridDefine.GridElement.SPACE &&
                    drawAboveEnemy == grid.isDrawAboveEnemy &&
                    checkActivity == grid.isSupportActivityStatus &&
                    isAnyWayDoor == isAnyWayDoorFlag) {
                    if (TDGameEngine.mapDefine.isNeedDraw(i, j) != -1) {
                        float x = GridMath.gridColumnX(i);
                        float y = GridMath.gridRowY(i, j);
                        if (grid.texture != null)
                            grids.add(new GridTile(i, j, x, y, GameImages.getTextureRegion(grid.texture), grid, isAnyWayDoorFlag));
                    }
                }
            }
        }

        return new GridOverlay(grids, drawAboveEnemy, checkActivity, isAnyWayDoor, false);
    }

    /**
     * Splits each cell's layer definitions. A layerSerialNo of 2 or more becomes a sprite in the
     * batch at index layerSerialNo - 2 (serial 3 goes to batch 1). Anything lower becomes a tile
     * of this overlay. A null layeredCells array yields an empty, hidden overlay.
     */
    public static GridOverlay createLayered(final Array[][] layeredCells, final Array layeredTiledMapSpriteBatches) {

        final List grids = new ArrayList();
        if (layeredCells != null) {
            float x, y;
            for (int i = 0; i < layeredCells.length; i++) {
                for (int j = 0; j < layeredCells[0].length; j++) {
                    final Array layeredCell = layeredCells[i][j];
                    if (layeredCell == null) {
                        continue;
                    }
                    if (TDGameEngine.mapDefine.isNeedDraw(i, j) != -1) {
                        x = GridMath.gridColumnX(i);
                        y = GridMath.gridRowY(i, j);
                        for (int k = 0, count = layeredCell.size; k < count; k++) {
                            int layerIndex = ((GridDefine) layeredCell.get(k)).layerSerialNo - 2;
                            if (layerIndex >= 0) {
                                SpritesBatch layer = (SpritesBatch) layeredTiledMapSpriteBatches.get(layerIndex);
                                layer.addSprite(new Sprite2(x, y, TDGameEngine.gridSize, TDGameEngine.gridSize,
                                        (Texture2) GameImages.getTextureRegion(((GridDefine
                                                ) layeredCell.get(
                                                k)).texture)));
                            } else {
                                grids.add(new GridTile(i, j, x, y, GameImages.getTextureRegion(((GridDefine) layeredCell.get(k)).texture), ((GridDefine) layeredCell.get(k)), false));
                            }
                        }
                    }
                }
            }
        }
        // Collections.sort is stable, so tiles with equal layerSerialNo keep scan order. Lower
        // serial numbers come first in the buffers and are therefore drawn first.
        Collections.sort(grids, layerComparator);

        return new GridOverlay(grids, false, false, false, true);
    }

    // Replaces both buffers with new ones sized for the current tile list and fills them
    private void initBuffers() {
        BufferManager bufferManager = BufferManager.getInstance();
        // The old buffers are unregistered before new ones replace them; on the first call, from
        // the constructor, both fields are still null.
        bufferManager.unregister(uvBuffer, positionBuffer);
        // Both buffers are sized from grids.size() at this moment, so any change to the tile list
        // must be followed by a call to this method.
        positionBuffer = new GridVertexBuffer(this);
        uvBuffer = new GridTexCoordBuffer(this);
        bufferManager.register(positionBuffer);
        this.updateVertexBuffer();
        bufferManager.register(uvBuffer);
        uvBuffer.fillTexCoords(this);
    }

    @Override
    public final boolean contains(float pX, float pY) {
        // Always false, so the overlay claims no point as its own.
        return false;
    }

    @Override
    protected final void drawVertices(GL10 pGL, DrawContext pDrawContext) {
        // 6 vertices per tile, matching the 12 floats per tile in each buffer.
        pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, grids.size() * 6);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        BufferManager bufferManager = BufferManager.getInstance();
        bufferManager.unregister(uvBuffer);
        bufferManager.unregister(positionBuffer);
    }

    @Override
    public final float getHeight() {
        // Height is map cols times gridSize, while getWidth uses rows; the two together span the
        // whole map, not only the cells that have tiles.
        return TDGameEngine.map.cols * TDGameEngine.gridSize;
    }

    @Override
    protected final VertexBuffer getVertexBuffer() {
        return positionBuffer;
    }

    @Override
    public final float getWidth() {
        return TDGameEngine.map.rows * TDGameEngine.gridSize;
    }

    @Override
    protected final boolean isCulled(DrawContext pDrawContext) {
        // Never culled, since tiles can lie anywhere on the map.
        return false;
    }

    @Override
    protected final void onApplyTransformations(GL10 pGL) {
        super.onApplyTransformations(pGL);

        // With hardware buffers, the UV buffer is selected and the pointer is an offset of zero
        // into it; otherwise the client-side float buffer is passed. Either way only this
        // overlay's texture is bound, so every tile region must lie on it.
        if (GLState.hardwareBuffers) {
            GL11 gl11 = (GL11) pGL;
            uvBuffer.selectOnHardware(gl11);
            GLState.bindTexture(pGL, texture.getHardwareId());
            GLState.texCoordZeroPointer(gl11);
        } else {
            GLState.bindTexture(pGL, texture.getHardwareId());
            GLState.texCoordPointer(pGL, uvBuffer.getFloatBuffer());
        }
    }

    @Override
    protected final void onInitDraw(GL10 pGL) {
        super.onInitDraw(pGL);
        GLState.enableVertexArray(pGL);
        GLState.enableTexCoordArray(pGL);
    }

    @Override
    protected final void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        int i, size;
        GameMap map = TDGameEngine.map;
        boolean updateVertices = false;
        // Compares enemy presence at each activity tile's cell with cellState. Only a change swaps
        // the tile's region and marks the buffers for a rebuild, so a cell that stays occupied
        // costs no rebuild.
        if (checkActivity) {
            size = grids.size();
            for (i = 0; i < size; i++) {
                GridTile tile = (GridTile) grids.get(i);
                if (tile.supportsActivity) {
                    int x = tile.gridI;
                    int y = tile.gridJ;
                    boolean currentState = TDGameEngine.map.hasEnemyAt(map.cells[x][y][0]);
                    if (currentState != cellState[x][y]) {
                        cellState[x][y] = currentState;
                        if (currentState) {
                            tile.region = GameImages.getTextureRegion(tile.gridDefine.activityTexture);
                        } else {
                            tile.region = GameImages.getTextureRegion(tile.gridDefine.texture);
                        }
                        if (!updateVertices) {
                            updateVertices = true;
                        }
                    }
                }
            }
        }

        size = grids.size();
        if (animated) {
            for (i = 0; i < size; i++) {
                GridTile tile = (GridTile) grids.get(i);
                if (tile.isAnyWayDoor) {
                    int x = tile.gridI;
                    int y = tile.gridJ;
                    // spin the any way door tile, wrapping at -180
                    tile.rotation -= 36f * pSecondsElapsed;
                    // Example: at -179 with 0.1 s elapsed the angle becomes -182.6, and adding 360
                    // wraps it to 177.4.
                    if (tile.rotation < -180f)
                        tile.rotation = tile.rotation + 180f + 180f;

                    {
                        // The door counts as active when an enemy standing on its cell is passing
                        // between two path points of the same door group; the first such enemy
                        // ends the search.
                        GridCell gridPoint = map.cells[x][y][0];
                        boolean currentState = false;
                        Array enemies = map.enemies;
                        int count = enemies.size;
                        Object[] enemyArray = enemies.items;

                        for (int enemyIndex = 0; enemyIndex < count; enemyIndex++) {
                            EnemyEntity enemy = (EnemyEntity) enemyArray[enemyIndex];
                            if (enemy.gridI == gridPoint.gridI && enemy.gridJ == gridPoint.gridJ) {
                                //If the enemy is at any way door tile
                                int i1 = enemy.pathIndex;
                                // If the previous point and the current point share a non-null
                                // group, the enemy has just come through the door.
                                int i2 = i1 - 1;
                                GridPath path = enemy.path;
                                Integer groupId = map.getAnyWayDoorGroupId(path.xs.get(i1), path.ys.get(i1));
                                if (i2 >= 0) {
                                    Integer groupId1 = map.getAnyWayDoorGroupId(path.xs.get
                                            (i2), path.ys.get(i2));
                                    if (groupId1 != null && groupId1.equals(groupId)) {
                                        currentState = true;
                                        break;
                                    }
                                }
                                // Otherwise, if the next two points share a group, the enemy is
                                // about to pass through one; the i4 bound keeps both indices
                                // inside the path.
                                int i3 = i1 + 1;
                                int i4 = i1 + 2;
                                if (i4 < path.pointCount) {
                                    Integer groupId1 = map.getAnyWayDoorGroupId(path.xs.get(i3), path.ys.get(i3));
                                    Integer groupId2 = map.getAnyWayDoorGroupId(path.xs.get(i4), path.ys.get(i4));
                                    if (groupId1 != null && groupId2 != null && groupId1.equals(groupId2)) {
                                        currentState = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The bloom sprite is added or removed only when the state changes, so add
                        // and remove calls alternate for each tile.
                        if (currentState != cellState[x][y]) {
                            cellState[x][y] = currentState;
                            if (currentState) {
                                TDGameEngine.anyWayDoorBloom.addSprite(tile.bloom);
                            } else {
                                TDGameEngine.anyWayDoorBloom.removeSprite(tile.bloom);
                            }
                        }
                    }
                    // Every door tile rotates on each frame, so an animated overlay that has any
                    // door tile rebuilds both buffers on every update.
                    if (!updateVertices) {
                        updateVertices = true;
                    }
                }
            }
        }

        if (updateVertices) {
            this.initBuffers();
        }
    }

    @Override
    protected final void onUpdateVertexBuffer() {
        positionBuffer.fillVertices(this);
    }

    /**
     * Orders tiles by ascending layerSerialNo of their GridDefine, returning the difference of the
     * two numbers.
     */
    static final class LayerComparator implements Comparator {
        @Override
        public final int compare(Object l1, Object l2) {
            GridTile tile1 = (GridTile) l1;
            GridTile tile2 = (GridTile) l2;
            return tile1.gridDefine.layerSerialNo - tile2.gridDefine.layerSerialNo;
        }
    }
}
