/*
 * Shows a draggable preview of a tower that the player can place on the map, colouring an
 * indicator by whether the tower can be bought and whether the cell under the finger is buildable.
 * handleTouch does the work for each touch event: it picks the cell, resizes the three indicators
 * for the cell's range bonus, shows one of them, and on release buys and activates the tower. The
 * static ownerPointerId and the instance pointerId are set by the first pointer's event and reset
 * only on release or cancel. updatePreview can redraw the indicators between events, and
 * onManagedDraw dims the preview while the first level's cost cannot be paid.
 */
package unnamed;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public final class TowerPlacementPreview extends ManagedEntity {
    // shared by all previews so that only one pointer drags a tower at a time
    private static int ownerPointerId = -1;
    private final TowerDefine towerDefine;
    /**
     * Range of the first level converted to pixels, without any cell bonus.
     */
    private float baseRange;
    /**
     * Base range plus the bonus of the cell picked by the previous event, which is the size the
     * indicators currently have.
     */
    private float currentRange;
    private final CostLabel costLabel;
    private final Sprite2 towerSprite;
    private final Sprite2 levelSprite;
    /**
     * The three indicators are mutually exclusive: valid for a buildable cell, invalid for an
     * unbuildable one, unaffordable when the first level cannot be paid for.
     */
    private Sprite2 validSprite;
    private Sprite2 invalidSprite;
    private Sprite2 unaffordableSprite;
    /**
     * Result of the money check made by the most recently handled event.
     */
    public boolean affordable;
    /**
     * Cell under the drag point, or null when no drag is in progress.
     */
    private GridCell gridCell;
    public int pointerId = -1;

    public TowerPlacementPreview(float x, float y, float width, float height, TowerDefine definition) {
        this.towerDefine = definition;
        float tileSize = TDGameEngine.gridSize;
        // Places the cost label on the last text line of the preview box, centred horizontally
        // within its width.
        float labelYOffset = height - GameFonts.smallFont.getLineHeight();
        this.costLabel = new CostLabel(0.0f, 0.0f, GameFonts.smallFont, "$" + definition.towerLevel.get(0).costMoney);
        this.costLabel.setPosition((width - this.costLabel.getWidth()) / 2.0f + x, labelYOffset + y);
        this.towerSprite = new Sprite2(x, y, width, tileSize, (Texture2) GameImages.getTextureRegion(definition.texture));
        this.towerSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        this.levelSprite = new Sprite2(x, y, width, tileSize, (Texture2) GameImages.getTextureRegion(definition.towerLevel.get(0).texture));
        this.levelSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        // Range in tiles scaled to pixels; for example a base range of 3 with a grid size of 40
        // gives 120, so each indicator is a 240 by 240 square.
        float rangeSize = definition.towerLevel.get(0).baseRange * 1.0f * GameContext.gridSize;
        this.validSprite = new Sprite2(0.0f, 0.0f, rangeSize * 2.0f, rangeSize * 2.0f, GameImages.getInstance().touchIndicators);
        this.validSprite.setVisible(false);
        this.validSprite.setAlpha(0.0f);
        // The indicators live on the camera layer rather than being drawn by this entity, so they
        // move with the map; they start hidden until a touch shows them.
        TDGameEngine.cameraLayer.attachChild(this.validSprite);
        this.invalidSprite = new Sprite2(0.0f, 0.0f, rangeSize * 2.0f, rangeSize * 2.0f, GameImages.getInstance().touchIndicatorRight);
        this.invalidSprite.setVisible(false);
        this.invalidSprite.setAlpha(0.0f);
        TDGameEngine.cameraLayer.attachChild(this.invalidSprite);
        this.unaffordableSprite = new Sprite2(0.0f, 0.0f, rangeSize * 2.0f, rangeSize * 2.0f, GameImages.getInstance().touchIndicatorBottom);
        this.unaffordableSprite.setVisible(false);
        this.unaffordableSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        TDGameEngine.cameraLayer.attachChild(this.unaffordableSprite);
        this.baseRange = rangeSize;
        // Starting equal, so the first event resizes the indicators only if its cell adds a bonus.
        this.currentRange = this.baseRange;
    }

    /**
     * Refreshes the indicators between touch events, but only while a drag is in progress, a cell
     * has been picked, and the last event found the tower unaffordable; it re-checks money so the
     * grey indicator can give way once the player can pay.
     */
    public final void updatePreview() {
        GridCell cell = this.gridCell;
        if (this.pointerId == -1 || cell == null || this.affordable || ownerPointerId == -1) {
            return;
        }
        boolean hasMoney = PlayerResources.hasEnough(this.towerDefine.towerLevel.get(0).costMoney);
        Sprite2 grayIndicator = this.unaffordableSprite;
        Sprite2 greenIndicator = this.validSprite;
        Sprite2 redIndicator = this.invalidSprite;
        float indicatorSize = this.currentRange;
        int cellX = cell.gridI;
        int cellY = cell.gridJ;
        float worldX = GridMath.cellCenterX(cellX);
        float worldY = GridMath.cellCenterY(cellX, cellY);
        if (hasMoney) {
            if (TDGameEngine.map.isPassable(cellX, cellY)) {
                redIndicator.setVisible(false);
                greenIndicator.setVisible(true);
                // Offsetting by the range centres the square on the cell, since the sprite is
                // twice the range wide.
                greenIndicator.setPosition(worldX - indicatorSize, worldY - indicatorSize);
            } else {
                greenIndicator.setVisible(false);
                redIndicator.setVisible(true);
                redIndicator.setPosition(worldX - indicatorSize, worldY - indicatorSize);
            }
            grayIndicator.setVisible(false);
            return;
        }
        grayIndicator.setVisible(true);
        greenIndicator.setVisible(false);
        redIndicator.setVisible(false);
        grayIndicator.setPosition(worldX - indicatorSize, worldY - indicatorSize);
    }

    /**
     * Handles one touch event for the preview; events from any pointer other than the owning one
     * are ignored but still reported as handled.
     */
    public final boolean handleTouch(TouchEvent event) {
        // The first pointer to touch any preview claims ownership for all previews until it is
        // released.
        if (ownerPointerId == -1) {
            ownerPointerId = event.getPointerId();
        }
        if (ownerPointerId == event.getPointerId()) {
            if (this.pointerId == -1) {
                this.pointerId = event.getPointerId();
            }
            TowerDefine definition = this.towerDefine;
            TowerLevel level = definition.towerLevel.get(0);
            boolean hasMoney = PlayerResources.hasEnough(level.costMoney);
            Sprite2 grayIndicator = this.unaffordableSprite;
            Sprite2 greenIndicator = this.validSprite;
            Sprite2 redIndicator = this.invalidSprite;
            float baseSize = this.baseRange;
            float touchX = GridMath.toScreenX(event.getX());
            // the picked cell lies 70 units above the touch point
            float touchY = GridMath.toScreenY(event.getY()) - 70.0f;
            this.gridCell = GridMath.pickCell(touchX, touchY);
            GridCell cell = this.gridCell;
            int cellX = cell.gridI;
            int cellY = cell.gridJ;
            // Bonus range the map grants at this cell; it is added to the base so the indicator
            // shows the range the tower would really have there.
            float extraSize = TDGameEngine.map.getEffRange(cellX, cellY);
            float finalSize = baseSize + extraSize;
            // This is compared with the total stored at the end of the previous event, so the
            // indicators are resized only when the cell's bonus changes the total.
            if (finalSize != this.currentRange) {
                grayIndicator.setSize(finalSize * 2.0f, finalSize * 2.0f);
                greenIndicator.setSize(finalSize * 2.0f, finalSize * 2.0f);
                redIndicator.setSize(finalSize * 2.0f, finalSize * 2.0f);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    float worldX = GridMath.cellCenterX(cellX);
                    float worldY = GridMath.cellCenterY(cellX, cellY);
                    if (hasMoney) {
                        if (TDGameEngine.map.isPassable(cellX, cellY)) {
                            redIndicator.setVisible(false);
                            greenIndicator.setVisible(true);
                            greenIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                        } else {
                            greenIndicator.setVisible(false);
                            redIndicator.setVisible(true);
                            redIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                        }
                        grayIndicator.setVisible(false);
                        break;
                    }
                    grayIndicator.setVisible(true);
                    greenIndicator.setVisible(false);
                    redIndicator.setVisible(false);
                    grayIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    float worldX = GridMath.cellCenterX(cellX);
                    float worldY = GridMath.cellCenterY(cellX, cellY);
                    if (hasMoney) {
                        if (TDGameEngine.map.isPassable(cellX, cellY)) {
                            redIndicator.setVisible(false);
                            greenIndicator.setVisible(true);
                            greenIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                            break;
                        }
                        greenIndicator.setVisible(false);
                        redIndicator.setVisible(true);
                        redIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                        break;
                    }
                    grayIndicator.setVisible(true);
                    grayIndicator.setPosition(worldX - finalSize, worldY - finalSize);
                    break;
                }
                // Action 1 ends the drag. The tower is built only if the player can pay and the
                // cell is buildable; otherwise nothing is bought, but the drag still ends. A
                // cancel (3) ends it without buying.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Money and buildability are checked again here, using the values from this
                    // same event, before the cost is spent.
                    if (event.getAction() == MotionEvent.ACTION_UP && hasMoney && TDGameEngine.map.isPassable(cellX, cellY)) {
                        PlayerResources.trySpend(level.costMoney);
                        TowerEntity newTower = EntityFactory.createTower(definition, null, cellX, cellY);
                        newTower.activate();
                        if (extraSize != 0.0f) {
                            // Only a non-zero bonus is applied, so towers built on ordinary cells
                            // keep their default range.
                            newTower.setExtraRange(extraSize);
                        }
                        // Records the purchase with the cell and the new tower's serial id.
                        PlaybackStorage.recordBuyTower(definition, cellX, cellY, newTower.serialId);
                    }
                    greenIndicator.setVisible(false);
                    redIndicator.setVisible(false);
                    grayIndicator.setVisible(false);
                    // Clearing both ids frees ownership so the next touch on any preview can start
                    // a new drag.
                    ownerPointerId = -1;
                    this.pointerId = -1;
                    this.gridCell = null;
                }
            }
            // Stored after the switch so the next event compares its total against the size just
            // applied.
            this.currentRange = finalSize;
            this.affordable = hasMoney;
        }
        return true;
    }

    @Override
    protected final void onManagedDraw(GL10 gl, DrawContext context) {
        // Shows the preview at half brightness while the first level's cost cannot be paid; the
        // level overlay is drawn over the base sprite and the cost label on top.
        if (PlayerResources.hasEnough(this.towerDefine.towerLevel.get(0).costMoney)) {
            this.towerSprite.setColor(1.0f, 1.0f, 1.0f);
            this.levelSprite.setColor(1.0f, 1.0f, 1.0f);
        } else {
            this.towerSprite.setColor(0.5f, 0.5f, 0.5f);
            this.levelSprite.setColor(0.5f, 0.5f, 0.5f);
        }
        this.towerSprite.onDraw(gl, context);
        this.levelSprite.onDraw(gl, context);
        this.costLabel.onDraw(gl, context);
    }
}
