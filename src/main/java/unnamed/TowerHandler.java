/*
 * Base for tower handlers. A tower is hit by grid cell, shows its range view and info board when
 * pressed, and carries an upgrade progress indicator. Subclasses call bindSprite in their
 * constructors, because the other methods read view or sprite. The range and upgrade views are
 * created on first use and attached to TDGameEngine.layer, while the tower itself goes into the
 * towers batch.
 */
package unnamed;

import android.view.MotionEvent;

import mobi.garrelio.avi.engine.TDGameEngine;

public class TowerHandler extends SpriteHandler implements Scene.AreaTouchListener {
    protected TowerEntity tower;
    protected TowerUI view;
    public boolean showDetail;

    public TowerHandler(final TowerEntity towerEntity) {
        tower = towerEntity;
    }

    private void refreshDetail() {
        TowerUI towerSprite = view;
        TowerRangeUI range = towerSprite.detailView;
        // The range view is made and attached on first use only.
        if (range == null) {
            range = UiFactory.createTowerRangeUI(tower);
            if (range.getParent() == null) {
                TDGameEngine.layer.attachChild(range);
            }
            towerSprite.detailView = range;
        }

        // Showing the detail also fills the underside info board; hiding it leaves the board as it
        // is.
        if (showDetail) {
            range.setVisible(true);
            TDGameEngine.undersideInfoBoard.showTowerDetail(tower);
        } else {
            range.setVisible(false);
        }

    }

    @Override
    public void release() {
        // Undoes attachToLayer: the tower leaves the towers batch and stops getting touches before
        // SpriteHandler.release clears the sprite.
        TDGameEngine.towers.removeSprite((Sprite2) sprite);
        TDGameEngine.scene.unregisterTouchArea(this);
        super.release();
    }

    public final void bindSprite(final EntityBase towerBase) {
        sprite = towerBase;
        view = (TowerUI) sprite;
    }

    public final void setUpgradeProgress(final float progress) {
        // upgradeUI exists only after startUpgradeAnimation has run.
        view.upgradeUI.setProgress(progress);
    }

    @Override
    public void attachToLayer() {
        // Does not call super: the base goes into the towers batch, not onto the layer.
        TDGameEngine.towers.addSprite((Sprite2) sprite);
        TDGameEngine.scene.registerTouchArea(this);
    }

    @Override
    public boolean contains(final float x, final float y) {
        // A touch hits when it falls in the same grid cell as the tower, whatever the sprite's
        // shape.
        GridCell gridCell = GridMath.pickCell(x, y);
        return gridCell.gridI == tower.gridI && gridCell.gridJ == tower.gridJ;
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float x, final float y) {
        return view.convertSceneToLocalCoordinates(x, y);
    }

    public final void updateAttackRange() {
        Sprite2 attackRangeView = view.detailView;
        if (attackRangeView != null) {
            float range = tower.getRange(false);
            // The range view is a square twice the range on each side, centered on the tower.
            // Range 50 and center (100, 80) give size 100 at (50, 30). Nothing happens before the
            // view exists.
            float size = 2.0F * range;
            attackRangeView.setSize(size, size);
            attackRangeView.setPosition(getCenterX() - range, getCenterY() - range);
        }
    }

    public final void hideDetail() {
        showDetail = false;
        refreshDetail();
    }

    public final void startUpgradeAnimation() {
        TowerUpgradeUI indicator = view.upgradeUI;
        // The first call creates a white indicator; later calls restart it at progress 0 and show
        // it.
        if (indicator == null) {
            TowerUpgradeUI upgradeUI = UiFactory.createTowerUpgradeUI(tower);
            upgradeUI.setColor(1.0F, 1.0F, 1.0F);
            if (upgradeUI.getParent() == null) {
                TDGameEngine.layer.attachChild(upgradeUI);
            }
            view.upgradeUI = upgradeUI;
        } else {
            indicator.setProgress(0.0F);
            indicator.setVisible(true);
        }
    }

    public final void stopUpgradeAnimation() {
        // Needs an earlier startUpgradeAnimation call.
        view.upgradeUI.setVisible(false);
    }

    @Override
    public boolean onAreaTouched(TouchEvent event, float x, float y) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press that finds the detail hidden shows it; further presses do nothing
                // until hideDetail.
                if (!showDetail) {
                    showDetail = true;
                    refreshDetail();
                }
                break;
        }
        return true;
    }

}
