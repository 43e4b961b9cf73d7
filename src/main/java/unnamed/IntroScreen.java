/*
 * Builds and refreshes an introduction panel that is drawn while TDGameEngine.status is 0. It
 * shows the map title, the remaining waves and gold, a random map tip, a tap-to-continue button
 * and a row of difficulty toggles, which set levels 0, 2, 4 and 6. layout creates each widget on
 * its first call; later calls only reset text, positions and checked states, so it can be rerun
 * when the map or level changes. The toggle callbacks, onAreaTouched and onManagedDraw all read
 * the shared static TDGameEngine.difficultyLevel, while PlayerResources holds the gold and kill
 * values the buttons change. onManagedUpdate polls those values every frame.
 */
package unnamed;

import android.content.res.Resources;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MapDefine;

public final class IntroScreen extends BoundedRectangle {
    /**
     * Translucent black layer sized to the device's logical screen rather than the panel, and
     * drawn first so everything else sits over it.
     */
    private ColorOverlay background;
    public Sprite2 backdrop;
    public TextLabel mapTitle;
    public CostLabel liveLabel;
    public TextLabel liveCount;
    public CostLabel cashLabel;
    public TextLabel cashCount;
    public ToggleButton decreaseButton;
    public ToggleButton increaseButton;
    public TextLabel tipText;
    /**
     * Recomputed on each layout call from whether the map defines any tips. tipText is drawn only
     * while this is true, so an earlier map's tip stays hidden on a map with none.
     */
    public boolean hasTips;
    public CostLabel modeTitle;
    public CostLabel normalLabel;
    public CostLabel extremeLabel;
    public CostLabel easyLabel;
    public CostLabel easyTip;
    public CostLabel endlessLabel;
    public CostLabel endlessTip;
    public CostLabel normalTip1;
    public CostLabel normalTip2;
    public CostLabel extremeTipLine1;
    public CostLabel extremeTipLine2;
    /**
     * Rewritten at the end of layout and by every toggle that actually changes the level. It holds
     * whatever LeaderboardIdMap returns for the current map and level.
     */
    public String leaderboardId;
    /**
     * Drawing needs both banners non-null, while touches are checked for each banner on its own.
     */
    public Sprite2 forumBanner1;
    public Sprite2 forumBanner2;
    public ToggleButton continueButton;
    public ToggleButton2 normalToggle;
    public ToggleButton2 extremeToggle;
    public ToggleButton2 easyToggle;
    public ToggleButton2 endlessToggle;
    /**
     * While true, the continue button and, in level 4, the plus and minus buttons still receive
     * touches.
     */
    boolean mapLocked = false;
    /**
     * True once GameRecord's result for this map exceeds 200. It swaps the easy toggle for the
     * endless and extreme toggles, but layout forces it false while the level is 0.
     */
    public boolean hardUnlocked;
    /**
     * Values last written into liveCount and cashCount; onManagedUpdate compares against them so
     * setText runs only on a change.
     */
    public int lastLevel;
    public int lastCash;

    /**
     * Covers width by height from the origin and builds every widget at once, so the widgets that
     * draw and touch use without null checks exist after construction.
     */
    public IntroScreen(float width, float height) {
        super(0.0F, 0.0F, width, height);
        this.layout(width, height);
    }

    /**
     * Reads map data, fonts and resources from the TDGameEngine and GameFonts statics, so those
     * must be set before it runs. Positions are fractions of the given width and height.
     */
    public final void layout(float width, float height) {
        MapDefine def = TDGameEngine.mapDefine;
        Font fontD = GameFonts.smallFont;
        Font fontB = GameFonts.largeFont;
        Font fontC = GameFonts.mediumFont;
        Resources r = TDGameEngine.activity.getResources();
        // Recomputed on every call, then possibly overridden further down when the level is 0.
        this.hardUnlocked = GameRecord.getResult(TDGameEngine.mapId, false) > 200;
        if(this.background == null) {
            ColorOverlay bg = new ColorOverlay(0.0F, DeviceEnvironment.logicalWidth, DeviceEnvironment.logicalHeight);
            // 80% opaque black, so whatever lies behind the panel shows dimly through it.
            bg.setAlpha(0.8F);
            bg.setColor(0.0F, 0.0F, 0.0F);
            this.background = bg;
        }

        if(this.backdrop == null) {
            Texture2 backdropTexture = GameImages.getInstance().mapInfoBackground;
            Sprite2 backdropSprite = new Sprite2(0.0F, 0.0F, width, height, backdropTexture);
            backdropSprite.setAlpha(0.0F);
            this.backdrop = backdropSprite;
        }

        TextLabel label;
        MapEntry entry = MapRegistry.findByKey(TDGameEngine.mapId);
        // Falls back to "Default" when the registry has no entry for the current map id.
        String mapName = "Default";
        if(entry != null) {
            mapName = entry.title;
        }

        // width of the label laid out last; the "-" button is placed from it
        float labelWidth;
        if(this.mapTitle == null) {
            label = new TextLabel(0.0F, 0.0F, fontB, mapName, 20);
            float titleHeight = label.getHeight();
            labelWidth = label.getWidth();
            // Centred horizontally, and centred vertically in a band from 13% to 17.6% of the
            // height. For height 480 and a 20-unit title, y = 62.4 + (22.08 - 20) / 2 = 63.44.
            label.setPosition(0.0F + (width - labelWidth) / 2.0F, 0.0F + (0.13F * height + (0.046F * height - titleHeight) / 2.0F));
            this.mapTitle = label;
        } else {
            label = this.mapTitle;
            label.setText(mapName);
            float titleHeight = label.getHeight();
            labelWidth = label.getWidth();
            label.setPosition(0.0F + (width - labelWidth) / 2.0F, 0.0F + (0.13F * height + (0.046F * height - titleHeight) / 2.0F));
        }

        // Prompt labels are built once and their text never changes, so later calls leave both the
        // labels and labelWidth alone.
        if(this.liveLabel == null) {
            String liveText = r.getString(R.string.map_intro_live);
            CostLabel livePrompt = new CostLabel(0.0F, 0.0F, fontB, liveText);
            livePrompt.getHeight();
            labelWidth = livePrompt.getWidth();
            // x is a quarter of the free width, leaving room for the value to its right; with
            // width 800 and a 200-wide prompt, x = 150.
            livePrompt.setPosition(0.0F + (width - labelWidth) / 4.0F, 0.0F + 0.26F * height);
            this.liveLabel = livePrompt;
        }

        this.lastLevel = PlayerResources.remainingWaves;
        String liveValue = " " + PlayerResources.remainingWaves;
        if(this.liveCount == null) {
            TextLabel liveValueLabel = new TextLabel(0.0F, 0.0F, fontB, liveValue, 3);
            // The value follows the prompt on the same line, so its x depends on the prompt's
            // width.
            liveValueLabel.setPosition(this.liveLabel.getX() + this.liveLabel.getWidth(), this.liveLabel.getY());
            this.liveCount = liveValueLabel;
        } else {
            label = this.liveCount;
            label.setText(liveValue);
            label.setPosition(this.liveLabel.getX() + this.liveLabel.getWidth(), this.liveLabel.getY());
        }

        if(this.cashLabel == null) {
            String intro = r.getString(R.string.map_intro_cash);
            CostLabel cashPrompt = new CostLabel(0.0F, 0.0F, fontB, intro);
            cashPrompt.getHeight();
            labelWidth = cashPrompt.getWidth();
            cashPrompt.setPosition(0.0F + (width - labelWidth) / 4.0F, 0.0F + 0.3325F * height);
            this.cashLabel = cashPrompt;
        }

        this.lastCash = PlayerResources.gold;
        String cashText = " " + PlayerResources.gold;
        if(this.cashCount == null) {
            TextLabel cashValueLabel = new TextLabel(0.0F, 0.0F, fontB, cashText, 5);
            cashValueLabel.setPosition(this.cashLabel.getX() + this.cashLabel.getWidth(), this.cashLabel.getY());
            this.cashCount = cashValueLabel;
        } else {
            label = this.cashCount;
            label.setText(cashText);
            label.setPosition(this.cashLabel.getX() + this.cashLabel.getWidth(), this.cashLabel.getY());
        }

        if(this.decreaseButton == null) {
            // On the first call labelWidth holds the cash prompt's width, so x is the prompt's
            // right edge plus half a line height. y raises the button by three quarters of a line.
            float decreaseX = this.cashLabel.getX() + labelWidth + fontB.getLineHeight() / 2;
            float decreaseY = this.cashLabel.getY() - fontB.getLineHeight() * 9 / 12;
            Font buttonFont = GameFonts.hugeFont;
            // Each toggle lowers the kill count by one. onBlink lowers it by the truncated ratio,
            // so a ratio of 2.7 removes 2 and any ratio below 1 removes nothing.
            ToggleButton minusButton = new ToggleButton(decreaseX, decreaseY, buttonFont, "-") {
                @Override
                public final void onToggle() {
                    PlayerResources.downgradeKills(1);
                }

                @Override
                public final void onBlink(float blinkRatio) {
                    int kill = (int)(1 * blinkRatio);
                    PlayerResources.downgradeKills(kill);
                }
            };
            minusButton.paddingX = 5.0F;
            minusButton.paddingY = 1.0F;
            this.decreaseButton = minusButton;
        }

        if(this.increaseButton == null) {
            Font buttonFont = GameFonts.hugeFont;
            // Created at the origin and positioned only when level 4 is selected, next to the cash
            // value. It is drawn, updated and touched only in that level.
            ToggleButton plusButton = new ToggleButton(0.0F, 0.0F, buttonFont, "+") {
                @Override
                public final void onToggle() {
                    PlayerResources.upgradeKills(1);
                }

                @Override
                public final void onBlink(float blinkRatio) {
                    int kill = (int)(1 * blinkRatio);
                    PlayerResources.upgradeKills(kill);
                }
            };
            plusButton.paddingX = 2.5F;
            plusButton.paddingY = 1.0F;
            this.increaseButton = plusButton;
        }

        List tips = def.tips;
        if(tips != null && tips.size() > 0) {
            this.hasTips = true;
            // A fresh tip is picked on every layout call; the bound passed is the last valid
            // index, 0 for a single tip.
            String tip = (String)tips.get(MathHelper.randomInt(tips.size() - 1));
            if(this.tipText == null) {
                TextLabel tipLabel = new TextLabel(0.0F, 0.0F, fontC, tip, 200);
                tipLabel.getHeight();
                // Both branches place the tip a quarter of the free width from the left at 41.5%
                // of the height. The width is measured after the text is set, so a longer tip
                // shifts left.
                tipLabel.setPosition(0.0F + (width - tipLabel.getWidth()) / 4.0F, 0.0F + 0.415F * height);
                this.tipText = tipLabel;
            } else {
                this.tipText.setText(tip);
                this.tipText.getHeight();
                TextLabel tipLabel1 = this.tipText;
                float tipWidth = tipLabel1.getWidth();
                tipLabel1.setPosition(0.0F + (width - tipWidth) / 4.0F, 0.0F + 0.415F * height);
            }
        } else {
            this.hasTips = false;
        }

        if(this.continueButton == null) {
            String continueText = r.getString(R.string.button_tap_to_continue);
            // Tapping it leaves the introduction status whatever mode is selected.
            ToggleButton continueButton1 = new ToggleButton(0.0F, 0.0F, fontC, continueText) {
                @Override
                public final void onToggle() {
                    TDGameEngine.switchNextStatusFromIntroductionStatus();
                }
            };
            continueButton1.getHeight();
            continueButton1.setPosition(0.0F + (width - continueButton1.getWidth()) / 2.0F, 0.0F + 0.665F * height);
            this.continueButton = continueButton1;
            continueButton1.paddingY = 4.0F;
            continueButton1.paddingX = 2.0F;
        }

        // easyToggle serves as the flag for this whole block. All toggles, their labels, the mode
        // title and the tip labels are built together, on the first call only.
        if(this.easyToggle == null) {
            float toggleRowY = 0.0F + 0.81F * height;
            String modeText = r.getString(R.string.text_game_mode);
            CostLabel modeTitleLabel = new CostLabel(0.0F, 0.0F, fontC, modeText);
            modeTitleLabel.setPosition(0.0F + (width - modeTitleLabel.getWidth()) / 2.0F, 0.0F + 0.76F * height);
            this.modeTitle = modeTitleLabel;
            // Toggles are a quarter of the panel wide with gaps of a sixteenth. For width 800:
            // toggle 200, gap 50, slots at x = 50, 300 and 550, the last ending at 750.
            float toggleWidth = width / 4.0F;
            float toggleHeight = 0.06F * height;
            float buttonSpan = toggleWidth / 4.0F;
            String easyText = r.getString(R.string.text_easy_mode);
            this.easyLabel = new CostLabel(0.0F, 0.0F, fontC, easyText);
            ToggleButton2 easyButton = new ToggleButton2(0.0F, 0.0F, toggleWidth, toggleHeight, false) {
                @Override
                public final boolean onActivate() {
                    boolean status = false;
                    if(TDGameEngine.difficultyLevel == 4) {
                        IntroScreen.this.extremeToggle.setChecked(false);
                        IntroScreen.this.cashCount.setPosition(IntroScreen.this.cashLabel.getX() + IntroScreen.this.cashLabel.getWidth(), IntroScreen.this.cashLabel.getY());
                        // Leaving level 4 moves the cash value back beside its prompt and restores
                        // the resources saved when level 4 was entered.
                        PlayerResources.restoreSnapshot();
                    } else if(TDGameEngine.difficultyLevel == 2) {
                        IntroScreen.this.normalToggle.setChecked(false);
                    } else {
                        if(TDGameEngine.difficultyLevel == 0) {
                            TDGameEngine.switchNextStatusFromIntroductionStatus();
                            return status;
                        }

                        if(TDGameEngine.difficultyLevel == 6) {
                            IntroScreen.this.endlessToggle.setChecked(false);
                        }
                    }

                    TDGameEngine.difficultyLevel = 0;
                    // Entering level 0 applies a bonus, which the other toggles undo with
                    // restoreGold when they leave level 0.
                    PlayerResources.applyBonus();
                    IntroScreen.this.leaderboardId = LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
                    status = true;
                    return status;
                }
            };
            // Shares the first slot with endlessToggle. onManagedDraw shows easy only while
            // hardUnlocked is false and endless only while it is true, so the two never overlap on
            // screen.
            easyButton.setPosition(0.0F + buttonSpan, toggleRowY);
            // Centres the label inside its toggle, both horizontally and vertically.
            this.easyLabel.setPosition(0.0F + (buttonSpan + (toggleWidth - this.easyLabel.getWidth()) / 2.0F), 0.0F + toggleRowY + (toggleHeight - this.easyLabel.getHeight()) / 2.0F);
            easyButton.setHighlightColor(0.0F, 1.0F, 0.0F);
            this.easyToggle = easyButton;
            String endlessText = r.getString(R.string.text_endless_mode);
            this.endlessLabel = new CostLabel(0.0F, 0.0F, fontC, endlessText);
            ToggleButton2 endlessButton = new ToggleButton2(0.0F, 0.0F, toggleWidth, toggleHeight, false) {
                @Override
                public final boolean onActivate() {
                    boolean status = false;
                    if(TDGameEngine.difficultyLevel == 4) {
                        IntroScreen.this.extremeToggle.setChecked(false);
                        IntroScreen.this.cashCount.setPosition(IntroScreen.this.cashLabel.getX() + IntroScreen.this.cashLabel.getWidth(), IntroScreen.this.cashLabel.getY());
                        PlayerResources.restoreSnapshot();
                    } else if(TDGameEngine.difficultyLevel == 2) {
                        IntroScreen.this.normalToggle.setChecked(false);
                    } else if(TDGameEngine.difficultyLevel == 0) {
                        IntroScreen.this.easyToggle.setChecked(false);
                        // Leaving level 0 undoes the bonus that easyToggle applied.
                        PlayerResources.restoreGold();
                    } else if(TDGameEngine.difficultyLevel == 6) {
                        TDGameEngine.switchNextStatusFromIntroductionStatus();
                        return status;
                    }

                    TDGameEngine.difficultyLevel = 6;
                    IntroScreen.this.leaderboardId = LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
                    status = true;
                    return status;
                }
            };
            endlessButton.setPosition(0.0F + buttonSpan, toggleRowY);
            this.endlessLabel.setPosition(0.0F + (buttonSpan + (toggleWidth - this.endlessLabel.getWidth()) / 2.0F), 0.0F + toggleRowY + (toggleHeight - this.endlessLabel.getHeight()) / 2.0F);
            endlessButton.setHighlightColor(1.0F, 1.0F, 0.0F);
            this.endlessToggle = endlessButton;
            String normalText = r.getString(R.string.text_normal_mode);
            this.normalLabel = new CostLabel(0.0F, 0.0F, fontC, normalText);
            ToggleButton2 normalButton = new ToggleButton2(0.0F, 0.0F, toggleWidth, toggleHeight, false) {
                @Override
                public final boolean onActivate() {
                    boolean status = false;
                    if(TDGameEngine.difficultyLevel == 4) {
                        IntroScreen.this.extremeToggle.setChecked(false);
                        IntroScreen.this.cashCount.setPosition(IntroScreen.this.cashLabel.getX() + IntroScreen.this.cashLabel.getWidth(), IntroScreen.this.cashLabel.getY());
                        PlayerResources.restoreSnapshot();
                    } else {
                        if(TDGameEngine.difficultyLevel == 2) {
                            TDGameEngine.switchNextStatusFromIntroductionStatus();
                            return status;
                        }

                        if(TDGameEngine.difficultyLevel == 0) {
                            IntroScreen.this.easyToggle.setChecked(false);
                            PlayerResources.restoreGold();
                        } else if(TDGameEngine.difficultyLevel == 6) {
                            IntroScreen.this.endlessToggle.setChecked(false);
                        }
                    }

                    TDGameEngine.difficultyLevel = 2;
                    IntroScreen.this.leaderboardId = LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
                    status = true;
                    return status;
                }
            };
            normalButton.setPosition(0.0F + 2.0F * buttonSpan + toggleWidth, toggleRowY);
            this.normalLabel.setPosition(0.0F + 2.0F * buttonSpan + toggleWidth + (toggleWidth - this.normalLabel.getWidth()) / 2.0F, (toggleHeight - this.easyLabel.getHeight()) / 2.0F + toggleRowY);
            normalButton.setHighlightColor(1.0F, 0.0F, 0.0F);
            this.normalToggle = normalButton;
            String extremeText = r.getString(R.string.text_extreme_mode);
            this.extremeLabel = new CostLabel(0.0F, 0.0F, fontC, extremeText);
            ToggleButton2 extremeButton = new ToggleButton2(0.0F, 0.0F, toggleWidth, toggleHeight, false) {
                @Override
                public final boolean onActivate() {
                    boolean status = false;
                    if(TDGameEngine.difficultyLevel == 4) {
                        TDGameEngine.switchNextStatusFromIntroductionStatus();
                    } else {
                        if(TDGameEngine.difficultyLevel == 2) {
                            IntroScreen.this.normalToggle.setChecked(false);
                        } else if(TDGameEngine.difficultyLevel == 0) {
                            IntroScreen.this.easyToggle.setChecked(false);
                            PlayerResources.restoreGold();
                        } else if(TDGameEngine.difficultyLevel == 6) {
                            IntroScreen.this.endlessToggle.setChecked(false);
                        }

                        TDGameEngine.difficultyLevel = 4;
                        PlayerResources.saveSnapshot();
                        IntroScreen.this.leaderboardId = LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
                        IntroScreen.this.cashCount.setPosition(IntroScreen.this.decreaseButton.getX() + IntroScreen.this.decreaseButton.getWidth() + GameFonts.largeFont.getLineHeight(), IntroScreen.this.cashLabel.getY());
                        // These are the same positions layout applies when it starts in level 4;
                        // the two places must stay in step.
                        IntroScreen.this.increaseButton.setPosition(IntroScreen.this.cashCount.getX() + GameFonts.largeFont.getLineHeight() * 2, IntroScreen.this.cashLabel.getY() - GameFonts.largeFont.getLineHeight() * 7 / 12);
                        status = true;
                    }

                    return status;
                }
            };
            extremeButton.setPosition(0.0F + 3.0F * buttonSpan + 2.0F * toggleWidth, toggleRowY);
            this.extremeLabel.setPosition(0.0F + 3.0F * buttonSpan + 2.0F * toggleWidth + (toggleWidth - this.extremeLabel.getWidth()) / 2.0F, toggleRowY + (toggleHeight - this.easyLabel.getHeight()) / 2.0F);
            extremeButton.setHighlightColor(1.0F, 0.0F, 0.8F);
            this.extremeToggle = extremeButton;
            String easyTipText = r.getString(R.string.text_easy_tips);
            // All tip labels share one spot near the bottom, and two-line tips put their second
            // line at 93% of the height. onManagedDraw shows only the set for the current level.
            this.easyTip = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.89F * height, fontD, easyTipText);
            // Each tip's colour matches its toggle's highlight colour.
            this.easyTip.setColor(0.0F, 1.0F, 0.0F);
            String endlessTipText = r.getString(R.string.text_endless_tips);
            this.endlessTip = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.89F * height, fontD, endlessTipText);
            this.endlessTip.setColor(1.0F, 1.0F, 0.0F);
            String normalTipText1 = r.getString(R.string.text_normal_tips1);
            this.normalTip1 = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.89F * height, fontD, normalTipText1);
            this.normalTip1.setColor(1.0F, 0.0F, 0.0F);
            String normalTipText2 = r.getString(R.string.text_normal_tips2);
            this.normalTip2 = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.93F * height, fontD, normalTipText2);
            this.normalTip2.setColor(1.0F, 0.0F, 0.0F);
            String extremeTipText1 = r.getString(R.string.text_extreme_tips);
            this.extremeTipLine1 = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.89F * height, fontD, extremeTipText1);
            this.extremeTipLine1.setColor(1.0F, 0.0F, 0.8F);
            String extremeTipText2 = r.getString(R.string.text_extreme_tips1);
            this.extremeTipLine2 = new CostLabel(0.0F + 0.045F * width, 0.0F + 0.93F * height, fontD, extremeTipText2);
            this.extremeTipLine2.setColor(1.0F, 0.0F, 0.8F);
        } else {
            // On later calls all four are cleared first, so at most one, picked below from the
            // current level, ends up checked.
            this.extremeToggle.setChecked(false);
            this.normalToggle.setChecked(false);
            this.easyToggle.setChecked(false);
            this.endlessToggle.setChecked(false);
        }

        // Restores the checked toggle and the cash layout for the current level. A level outside
        // 0, 2, 4 and 6 leaves every toggle clear and the cash value where the earlier steps put
        // it.
        if(TDGameEngine.difficultyLevel == 4) {
            this.extremeToggle.setChecked(true);
            this.cashCount.setPosition(this.decreaseButton.getX() + this.decreaseButton.getWidth() + GameFonts.largeFont.getLineHeight(), this.cashLabel.getY());
            this.increaseButton.setPosition(this.cashCount.getX() + GameFonts.largeFont.getLineHeight() * 2, this.cashLabel.getY() - GameFonts.largeFont.getLineHeight() * 7 / 12);
        } else if(TDGameEngine.difficultyLevel == 2) {
            this.cashCount.setPosition(this.cashLabel.getX() + this.cashLabel.getWidth(), this.cashLabel.getY());
            this.normalToggle.setChecked(true);
        } else if(TDGameEngine.difficultyLevel == 0) {
            this.cashCount.setPosition(this.cashLabel.getX() + this.cashLabel.getWidth(), this.cashLabel.getY());
            this.easyToggle.setChecked(true);
            // Level 0 forces the unlocked layout off, so the easy toggle and its tip stay visible
            // even on a map past the 200 threshold.
            this.hardUnlocked = false;
        } else if(TDGameEngine.difficultyLevel == 6) {
            this.cashCount.setPosition(this.cashLabel.getX() + this.cashLabel.getWidth(), this.cashLabel.getY());
            this.endlessToggle.setChecked(true);
        }

        // leaderboardId follows the current level even when no toggle was pressed. If the map id is the
        // default id, mode selection is neither drawn nor touchable.
        this.leaderboardId = LeaderboardIdMap.getLeaderboardId(TDGameEngine.mapId, TDGameEngine.difficultyLevel);
        this.mapLocked = MapEntry.isDefaultId(TDGameEngine.mapId);
    }

    /**
     * Passes the event to each visible control in turn and sums their handleTouch results into
     * missCount; a negative result skips every later control. menuOptions counts the controls
     * consulted, and its base of 3 matches continue, easy-or-endless and normal. It always returns
     * true, so the event is consumed.
     */
    @Override
    public final boolean onAreaTouched(TouchEvent touchEvent, float x, float y) {
        touchEvent.getAction();
        float offsetX = this.getX();
        float offsetY = this.getY();
        int menuOptions = 3;
        // Continue is always consulted first, even when mode selection is hidden.
        int missCount = this.continueButton.handleTouch(offsetX, offsetY, x, y, touchEvent);
        // Touch gating mirrors onManagedDraw: easy only while hardUnlocked is false, endless and
        // extreme only once it is true.
        if(missCount >= 0 && !this.mapLocked && !this.hardUnlocked) {
            missCount += this.easyToggle.handleTouch(offsetX, offsetY, x, y, touchEvent);
        }

        if(missCount >= 0 && !this.mapLocked && this.hardUnlocked) {
            missCount += this.endlessToggle.handleTouch(offsetX, offsetY, x, y, touchEvent);
        }

        if(missCount >= 0 && !this.mapLocked) {
            missCount += this.normalToggle.handleTouch(offsetX, offsetY, x, y, touchEvent);
        }

        if(missCount >= 0 && !this.mapLocked && this.hardUnlocked) {
            missCount += this.extremeToggle.handleTouch(offsetX, offsetY, x, y, touchEvent);
            ++menuOptions;
        }

        // Plus and minus take part only in level 4. Plus is skipped once killCount reaches
        // maxKills, and minus once it is down to 1.
        if(TDGameEngine.difficultyLevel == 4) {
            if(missCount >= 0 && PlayerResources.maxKills > PlayerResources.killCount) {
                missCount += this.increaseButton.handleTouch(offsetX, offsetY, x, y, touchEvent);
                ++menuOptions;
            }

            if(missCount >= 0 && PlayerResources.killCount > 1) {
                missCount += this.decreaseButton.handleTouch(offsetX, offsetY, x, y, touchEvent);
                ++menuOptions;
            }
        }

        // Banners get the event only on forum maps and only when the point lies strictly inside
        // their bounds. Nothing in this source builds them, so a missing one is skipped.
        if(TDGameEngine.mapId.startsWith("forum") && this.forumBanner1 != null && x > this.forumBanner1.getX() && x < this.forumBanner1.getX() + this.forumBanner1.getWidth() && y > this.forumBanner1.getY() && y < this.forumBanner1.getY() + this.forumBanner1.getHeight()) {
            this.forumBanner1.onAreaTouched(touchEvent, x, y);
        }

        if(TDGameEngine.mapId.startsWith("forum") && this.forumBanner2 != null && x > this.forumBanner2.getX() && x < this.forumBanner2.getX() + this.forumBanner2.getWidth() && y > this.forumBanner2.getY() && y < this.forumBanner2.getY() + this.forumBanner2.getHeight()) {
            this.forumBanner2.onAreaTouched(touchEvent, x, y);
        }

        // When any control returned a negative value, or the sum reaches menuOptions, every
        // button's checked and pressed state is cleared.
        if(missCount < 0 || missCount >= menuOptions) {
            this.continueButton.setChecked(false);
            this.increaseButton.setChecked(false);
            this.decreaseButton.setChecked(false);
            this.extremeToggle.pressed = false;
            this.easyToggle.pressed = false;
            this.normalToggle.pressed = false;
            this.endlessToggle.pressed = false;
        }

        return true;
    }

    /**
     * Draws nothing unless the engine status is 0. The background comes first and the backdrop
     * second, so every later widget sits over the dim layer.
     */
    @Override
    protected final void onManagedDraw(GL10 target, DrawContext pointer) {
        if(TDGameEngine.status == 0) {
            this.background.onDraw(target, pointer);
            this.backdrop.onDraw(target, pointer);
            this.mapTitle.onDraw(target, pointer);
            this.liveLabel.onDraw(target, pointer);
            this.liveCount.onDraw(target, pointer);
            this.cashLabel.onDraw(target, pointer);
            this.cashCount.onDraw(target, pointer);
            if(this.hasTips) {
                this.tipText.onDraw(target, pointer);
            }

            this.continueButton.onDraw(target, pointer);
            if(TDGameEngine.difficultyLevel == 4) {
                this.increaseButton.onDraw(target, pointer);
                this.decreaseButton.onDraw(target, pointer);
            }

            if(TDGameEngine.mapId.startsWith("forum") && this.forumBanner1 != null && this.forumBanner2 != null) {
                this.forumBanner1.onDraw(target, pointer);
                this.forumBanner2.onDraw(target, pointer);
            }

            // Mode widgets follow the same visibility rules as onAreaTouched, keyed on mapLocked
            // and hardUnlocked.
            if(!this.mapLocked) {
                this.modeTitle.onDraw(target, pointer);
                this.normalToggle.onDraw(target, pointer);
                this.normalLabel.onDraw(target, pointer);
                if(this.hardUnlocked) {
                    this.extremeToggle.onDraw(target, pointer);
                    this.extremeLabel.onDraw(target, pointer);
                    this.endlessToggle.onDraw(target, pointer);
                    this.endlessLabel.onDraw(target, pointer);
                } else {
                    this.easyToggle.onDraw(target, pointer);
                    this.easyLabel.onDraw(target, pointer);
                }
            }

            // Only the tip for the current level is drawn, and only while that level's toggle is
            // visible.
            if(TDGameEngine.difficultyLevel == 0 && !this.mapLocked && !this.hardUnlocked) {
                this.easyTip.onDraw(target, pointer);
            } else if(TDGameEngine.difficultyLevel == 2 && !this.mapLocked) {
                this.normalTip1.onDraw(target, pointer);
                this.normalTip2.onDraw(target, pointer);
            } else if(TDGameEngine.difficultyLevel == 4 && !this.mapLocked) {
                this.extremeTipLine1.onDraw(target, pointer);
                this.extremeTipLine2.onDraw(target, pointer);
            } else if(TDGameEngine.difficultyLevel == 6 && !this.mapLocked && this.hardUnlocked) {
                this.endlessTip.onDraw(target, pointer);
            }

        }
    }

    /**
     * Runs the base update, then the continue button's update, and rewrites each counter only when
     * PlayerResources changed since it was last shown. The plus and minus buttons get updates only
     * in level 4, where they are visible.
     */
    @Override
    protected final void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        this.continueButton.onUpdate(pSecondsElapsed);
        if(this.lastLevel != PlayerResources.remainingWaves) {
            this.lastLevel = PlayerResources.remainingWaves;
            this.liveCount.setText(" " + this.lastLevel);
        }

        if(this.lastCash != PlayerResources.gold) {
            this.lastCash = PlayerResources.gold;
            this.cashCount.setText(" " + this.lastCash);
        }

        if(TDGameEngine.difficultyLevel == 4) {
            this.increaseButton.onUpdate(pSecondsElapsed);
            this.decreaseButton.onUpdate(pSecondsElapsed);
        }

    }
}
