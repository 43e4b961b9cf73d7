/*
 * Draws and handles touches for the panel of a placed tower: its icon, a text block of level,
 * damage or slow, and firing interval, the upgrade button with its cost, an upgrade progress
 * counter and the sell value. Layout comes from static fields shared by every panel, which the
 * constructor and onTouch both use to place labels and map a touch's x position to upgrade or
 * sell. onManagedDraw rebuilds text only when the values it depends on change: the upgrade cost
 * when the next level to queue changes, and the info and sell text when the tower's level changes.
 * Upgrade and sell requests go to the tower.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.ArcCoilBulletDefine;
import mobi.garrelio.avi.engine.map.data.AttackTowerLevel;
import mobi.garrelio.avi.engine.map.data.TowerLevel;

public final class TowerUpgradePanel extends ManagedEntity {
    private final Sprite2 background;
    private final Sprite2[] levelIcons;
    private final TextLabel infoLabel;
    private final TextLabel upgradeCostLabel;
    private final TextLabel sellValueLabel;
    /**
     * These static sprites and labels are shared by all panels and are used in drawing without
     * null checks, so they must be assigned before a panel is drawn.
     */
    public static Sprite2 upgradeButton;
    public static Sprite2 maxLevelSprite;
    public static TowerUpgradeUI counterIcon;
    public static TextLabel counterLabel;
    public static int lastCounter;
    public static float baseX;
    public static float baseY;
    public static float columnWidth;
    public static float boardHeight;
    public static float spacingX;
    public static float spacingY;
    private String sellText = "";
    private String upgradeText = "";
    private StringBuffer infoText = new StringBuffer();
    private static Sprite2 specialIcon;
    /**
     * Index of the level whose cost the upgrade label shows; starting at 0 works because the next
     * level is always at least 1.
     */
    private int cachedLevelIndex;
    /**
     * Level whose details are shown; -1 forces the text to be built on the first draw.
     */
    private int displayedLevel = -1;
    public TowerEntity tower;
    public boolean highlighted;

    public TowerUpgradePanel(TowerEntity tower) {
        int currentLevel = tower.level;
        List<TowerLevel> levelList = tower.towerDefine.towerLevel;
        int targetLevel = tower.level + 1;
        String sellLabel = "$" + levelList.get(currentLevel).sellMoney;
        String upgradeLabel;
        // With no further level the upgrade cost label starts empty.
        if (tower.canUpgrade()) {
            upgradeLabel = "$" + levelList.get(targetLevel).costMoney;
        } else {
            upgradeLabel = "";
        }
        float baseSize = TDGameEngine.gridSize;
        float rowH = spacingY;
        float colW = spacingX;
        float iconSize = baseSize * 1.5f;
        float posX = baseX + colW;
        float posY = baseY + rowH;
        Font smallFont = GameFonts.smallFont;
        this.background = new Sprite2(posX, posY, iconSize, iconSize, 
                (Texture2) GameImages.getTextureRegion(tower.towerDefine.texture));
        this.background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        int levelCount = levelList.size();
        this.levelIcons = new Sprite2[levelCount];
        for (int li = 0; li < levelCount; li++) {
            this.levelIcons[li] = new Sprite2(posX, posY, iconSize, iconSize, 
                    (Texture2) GameImages.getTextureRegion(levelList.get(li).texture));
            this.levelIcons[li].setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        }
        if (tower.towerDefine.fixDirectionTexture != null) {
            specialIcon = new Sprite2(posX, posY, iconSize, iconSize, 
                    (Texture2) GameImages.getTextureRegion(tower.towerDefine.fixDirectionTexture));
            specialIcon.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        }
        float infoX = posX + colW + iconSize;
        this.infoLabel = new TextLabel(infoX, posY, smallFont, this.infoText.toString(), 70);
        float labelY = posY + rowH + baseSize;
        // The upgrade label's slot starts three spacings, one and a half tiles and half a column
        // past baseX; each label is centred in a slot one tile wide.
        float upgradeX = infoX + colW + columnWidth / 2.0f;
        this.upgradeCostLabel = new TextLabel(0.0f, 0.0f, smallFont, upgradeLabel, 10);
        this.upgradeCostLabel.setPosition(upgradeX + (baseSize - this.upgradeCostLabel.getWidth()) / 2.0f, labelY);
        float sellX = 3.0f * colW + upgradeX + baseSize;
        this.sellValueLabel = new TextLabel(0.0f, 0.0f, smallFont, sellLabel, 10);
        this.sellValueLabel.setPosition(sellX + (baseSize - this.sellValueLabel.getWidth()) / 2.0f, labelY);
        this.tower = tower;
        this.sellText = sellLabel;
        this.upgradeText = upgradeLabel;
    }

    public final boolean onTouch(TouchEvent event, float touchX) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float cellWidth = TDGameEngine.gridSize;
                float padX = spacingX;
                // These bounds are measured the same way as the constructor's layout, starting
                // half a spacing before the upgrade slot; for example with baseX 0, grid size 40,
                // spacing 10 and column width 100, upgradeStart is 135 and sellStart is 195, so a
                // touch at 150 queues an upgrade and one at 200 sells.
                float upgradeStart = baseX + 1.5f * cellWidth + 2.5f * padX + columnWidth / 2.0f;
                float sellStart = cellWidth + (padX * 2.0f + upgradeStart);
                // left of the upgrade button: ignored; beyond it: sell
                if (upgradeStart > touchX) break;
                if (sellStart > touchX) {
                    this.tower.enqueueUpgrade();
                    break;
                }
                // Selling is refused while an upgrade is running or queued.
                if (this.tower.isUpgrading || this.tower.upgradeQueue.size() > 0) break;
                this.tower.sell();
                break;
            }
        }
        return true;
    }

    @Override
    protected final void onManagedUpdate(float elapsed) {
    }

    @Override
    protected final void onManagedDraw(GL10 gl, DrawContext context) {
        int level = this.tower.level;
        List<TowerLevel> list = this.tower.towerDefine.towerLevel;
        int targetLevel = this.tower.level + 1;
        int queueSize = this.tower.upgradeQueue.size();
        // Level the tower will reach once the running upgrade and every queued one finish; for
        // example level 1 with one queued and one running gives 3, and with four levels (0 to 3)
        // hasMore is false so no further upgrade is offered.
        int pendingLevel = this.tower.level + queueSize + (this.tower.isUpgrading ? 1 : 0);
        boolean hasMore = this.tower.towerDefine.towerLevel.size() - 1 > pendingLevel;
        int nextUpgradeIndex = this.tower.level + queueSize + (this.tower.isUpgrading ? 1 : 0) + 1;
        // Rebuilds the upgrade cost text only when more levels remain and the next level to queue
        // has changed.
        if (!(!hasMore || this.cachedLevelIndex == nextUpgradeIndex)) {
            this.cachedLevelIndex = nextUpgradeIndex;
            this.upgradeText = "$" + list.get(nextUpgradeIndex).costMoney;
            this.upgradeCostLabel.setText(this.upgradeText);
        }
        if (this.displayedLevel != this.tower.level) {
            // The cast requires the shown level to be an AttackTowerLevel.
            AttackTowerLevel currentLevel = (AttackTowerLevel)list.get(level);
            this.sellText = "$" + currentLevel.sellMoney;
            Resources res = TDGameEngine.activity.getResources();
            this.infoText.delete(0, this.infoText.length());
            this.infoText.append(this.tower.towerDefine.name);
            this.infoText.append("    ");
            this.infoText.append(res.getString(mobi.garrelio.avi.R.string.text_tower_level));
            this.infoText.append(" ");
            // The level is shown counting from 1, so level index 0 appears as level 1.
            this.infoText.append(targetLevel);
            this.infoText.append("\n");
            // Arc coil bullets slow rather than damage, so their base damage is shown as a whole
            // percentage instead of a damage figure.
            if (currentLevel.bullet instanceof ArcCoilBulletDefine) {
                this.infoText.append(res.getString(mobi.garrelio.avi.R.string.text_tower_slow));
                this.infoText.append(String.format("%01d", (int)currentLevel.bullet.baseDamage));
                this.infoText.append("%");
            } else {
                this.infoText.append(res.getString(mobi.garrelio.avi.R.string.text_tower_damage));
                this.infoText.append(Math.round(currentLevel.bullet.baseDamage));
            }
            this.infoText.append("\n");
            this.infoText.append(res.getString(mobi.garrelio.avi.R.string.text_tower_interval));
            // Towers with several muzzles fire once per muzzle in each interval, so the shown
            // interval is divided by the muzzle count; for example 1200 ms with two muzzles shows
            // 0.60 seconds.
            int shootRate = 1;
            if (currentLevel.muzzlePosition != null) {
                shootRate = currentLevel.muzzlePosition.length;
            }
            float intervalSec = currentLevel.baseShootInterval / shootRate / 1000.0f;
            this.infoText.append(String.format("%.2f", Float.valueOf(intervalSec)));
            this.infoText.append(TDGameEngine.activity.getResources().getString(mobi.garrelio.avi.R.string.text_second));
            this.sellValueLabel.setText(this.sellText);
            this.infoLabel.setText(this.infoText.toString());
            this.displayedLevel = this.tower.level;
        }
        this.background.onDraw(gl, context);
        this.levelIcons[level].onDraw(gl, context);
        this.infoLabel.onDraw(gl, context);
        // The fixed-direction icon is drawn only for attack towers that currently have a fixed
        // attack direction.
        if (specialIcon != null && list.get(level) instanceof AttackTowerLevel) {
            AttackTowerEntity attackTower = (AttackTowerEntity)this.tower;
            if (attackTower.isFixAttackDirection) {
                specialIcon.onDraw(gl, context);
            }
        }
        if (this.tower.isUpgrading) {
            counterIcon.setProgress(this.tower.upgradePercentage);
            counterIcon.onDraw(gl, context);
            // The queued count is drawn only while upgrades are queued behind the running one; the
            // static lastCounter avoids resetting the label text when the count is unchanged.
            if (queueSize != 0) {
                if (queueSize != lastCounter) {
                    lastCounter = queueSize;
                    counterLabel.setText(String.valueOf(queueSize));
                }
                counterLabel.onDraw(gl, context);
            }
        } else if (queueSize == 0) {
            maxLevelSprite.onDraw(gl, context);
            this.sellValueLabel.onDraw(gl, context);
        }
        if (hasMore) {
            // The button is dimmed when the player cannot pay for the next level that would be
            // queued, not the tower's immediate next level.
            if (PlayerResources.hasEnough(this.tower.towerDefine.towerLevel.get(nextUpgradeIndex).costMoney)) {
                upgradeButton.setColor(1.0f, 1.0f, 1.0f);
            } else {
                upgradeButton.setColor(0.5f, 0.5f, 0.5f);
            }
            upgradeButton.onDraw(gl, context);
            this.upgradeCostLabel.onDraw(gl, context);
        }
    }
}
