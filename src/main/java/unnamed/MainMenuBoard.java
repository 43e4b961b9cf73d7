/*
 * Builds the main menu: an additively blended background, a title banner, six rows of
 * button-and-label pairs and, unless DeviceEnvironment.isOverseas, an underlined rating link. Rows
 * are laid out in units of buttonShift, a ninth of the height. Whether a saved game exists decides
 * if the continue row appears and where the rows below it sit. Touches pass through each button's
 * handleTouch in a fixed order, and onManagedUpdate moves rows when GameController.hasArchive
 * changes after construction. Each button switches scenes, opens another activity or a web page,
 * or queues loading of the saved game.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.GameHelpActivity;
import mobi.garrelio.avi.MapEditorMenuActivity;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class MainMenuBoard extends BoundedRectangle
{
    /**
     * Copied before the constructor body runs, so the constructor's layout uses it;
     * onManagedUpdate compares GameController.hasArchive against it to detect later changes.
     */
    public boolean hasArchive = GameController.hasArchive;
    private ToggleButton2 startButton;
    private ToggleButton2 editMapButton;
    private ToggleButton2 optionButton;
    private ToggleButton2 forumButton;
    private ToggleButton2 aboutButton;
    private ToggleButton2 continueButton;
    public final CostLabel startLabel;
    public final CostLabel editMapLabel;
    public final CostLabel optionLabel;
    public final CostLabel forumLabel;
    public final CostLabel continueLabel;
    public final CostLabel aboutLabel;

    public Sprite2 titleBanner;

    /**
     * Height of one menu row, height / 9, also used as the step when rows move.
     */
    public float buttonShift;
    public Sprite2 background;

    public ToggleButton ratingButton;
    public LinkLine ratingLine;

    public MainMenuBoard(float width, float height)
    {
        super(0, 0, width, height);
        // With a saved game, the start row moves down one row to make room for continue at 1.5
        // rows. Example with height 900 (buttonShift 100) and a save: continue 150, start 250,
        // forum 350, option 450, edit map 550, about 700. Without a save, start is at 150 and
        // forum, option and edit map each sit 100 higher.
        final float r = hasArchive ? 1.5f : 0.5f;

        final Font big = GameFonts.largeFont;
        final Font small = GameFonts.mediumFont;
        final float buttonShift = height / 9;
        this.buttonShift = buttonShift;

        final Sprite2 background = new Sprite2(0, 0, width, height, GameImages.getInstance().mainMenuBackground);
        // GL_ONE, GL_ONE blending adds the background's colours to whatever is already in the
        // frame buffer.
        background.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
        this.background = background;

        // The banner is 288 by 83 on large screens and 230 by 66 otherwise, centred horizontally
        // and vertically within the top sixth of the board.
        final float titleBannerWidth = DeviceEnvironment.isLargeScreen ? 288 : 230;
        final float titleBannerHeight = DeviceEnvironment.isLargeScreen ? 83 : 66;
        final Sprite2 titleBanner =
                new Sprite2((width - titleBannerWidth) / 2, (height / 6 - titleBannerHeight) / 2, titleBannerWidth,
                        titleBannerHeight, GameImages.getInstance().mainMenuString);
        this.titleBanner = titleBanner;

        final Resources cr = TDGameEngine.activity.getResources();

        // 开始游戏。
        final CostLabel startLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_start_game));
        final float startLabelWidth = startLabel.getWidth();
        final float startLabelHeight = startLabel.getHeight();
        // Each label is centred horizontally and vertically inside its row; for start the row top
        // is (1 + r) * buttonShift.
        startLabel.setPosition(0 + (width - startLabelWidth) / 2, 0 + (0 + (1.0f + r) * buttonShift)
                + (buttonShift - startLabelHeight) / 2);
        this.startLabel = startLabel;

        // Each button spans the middle two thirds of the width and 7/8 of a row, starting 1/16 row
        // below the row top, which leaves a 1/16 margin above and below.
        final ToggleButton2 startButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + (1.0f + r) * buttonShift) + buttonShift / 16,
                        2 * width / 3, 7 * buttonShift / 8, true)
                {
                    // Switches scene, shows the menu scene and logs a "listMaps" event.
                    @Override
                    public boolean onActivate()
                    {
                        GameController.switchScene();
                        GameController.showMenuScene();
                        Analytics.logEvent("listMaps", null);
                        return true;
                    }
                };
        this.startButton = startButton;

        // 地图编辑器。
        final CostLabel editMapLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_edit_map));
        final float editMapLabelWidth = editMapLabel.getWidth();
        final float editMapLabelHeight = editMapLabel.getHeight();
        editMapLabel.setPosition(0 + (width - editMapLabelWidth) / 2,
                0 + (0 + (4.0f + r) * buttonShift) + (buttonShift - editMapLabelHeight) / 2);
        this.editMapLabel = editMapLabel;

        final ToggleButton2 editMapButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + (4.0f + r) * buttonShift) + buttonShift / 16,
                        2 * width / 3, 7 * buttonShift / 8, true)
                {
                    // Launches the map editor activity from the engine's activity and logs
                    // "openMapEditor".
                    @Override
                    public boolean onActivate()
                    {
                        final Intent intent = new Intent(TDGameEngine.activity, MapEditorMenuActivity.class);
                        TDGameEngine.activity.startActivity(intent);
                        Analytics.logEvent("openMapEditor", null);
                        return true;
                    }
                };
        this.editMapButton = editMapButton;

        // 选项。
        final CostLabel optionLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_option));
        final float optionLabelWidth = optionLabel.getWidth();
        final float optionLabelHeight = optionLabel.getHeight();
        optionLabel.setPosition(0 + (width - optionLabelWidth) / 2,
                0 + (0 + (3.0f + r) * buttonShift) + (buttonShift - optionLabelHeight) / 2);
        this.optionLabel = optionLabel;

        final ToggleButton2 optionButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + (3.0f + r) * buttonShift) + buttonShift / 16,
                        2 * width / 3, 7 * buttonShift / 8, true)
                {
                    // Logs first, then switches to the map scene.
                    @Override
                    public boolean onActivate()
                    {
                        Analytics.logEvent("gotoOption", null);
                        GameController.switchScene();
                        GameController.showMapScene();
                        return true;
                    }
                };
        this.optionButton = optionButton;

        // 论坛。
        final CostLabel forumLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_forum));
        final float forumLabelWidth = forumLabel.getWidth();
        final float forumLabelHeight = forumLabel.getHeight();
        forumLabel.setPosition(0 + (width - forumLabelWidth) / 2, 0 + (0 + (2.0f + r) * buttonShift)
                + (buttonShift - forumLabelHeight) / 2);
        this.forumLabel = forumLabel;

        final ToggleButton2 forumButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + (2.0f + r) * buttonShift) + buttonShift / 16,
                        2 * width / 3, 7 * buttonShift / 8, true)
                {
                    // Picks the page by DeviceEnvironment.language: a case-insensitive "zh" gets
                    // one address and any other language another, opened through an ACTION_VIEW
                    // intent.
                    @Override
                    public boolean onActivate()
                    {
                        final String url, lang = DeviceEnvironment.language;
                        if(lang.equalsIgnoreCase("zh"))
                        {
                            url = "http://forum.example/zh";
                        }
                        else
                        {
                            url = "https://community.example/";
                        }
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        final Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        TDGameEngine.activity.startActivity(intent);
                        return true;
                    }
                };
        this.forumButton = forumButton;

        // 继续游戏。
        final CostLabel continueLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_continue));
        final float continueLabelWidth = continueLabel.getWidth();
        final float continueLabelHeight = continueLabel.getHeight();
        // The continue row is fixed at 1.5 rows regardless of r, and it is drawn and touchable
        // only while hasArchive is true.
        continueLabel.setPosition(0 + (width - continueLabelWidth) / 2,
                0 + (0 + 1.5f * buttonShift) + (buttonShift - continueLabelHeight) / 2);
        this.continueLabel = continueLabel;

        final ToggleButton2 continueButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + 1.5f * buttonShift) + buttonShift / 16, 2 * width / 3,
                        7 * buttonShift / 8, true)
                {
                    // Loading is shown at once; the archive load runs later as a GameController
                    // pending task.
                    @Override
                    public boolean onActivate()
                    {
                        GameController.showLoading();
                        GameController.addPendingTask(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GameController.switchScene();
                                // Any Throwable from loading the archive is logged, then scenes
                                // are switched again and a fresh game is entered through
                                // enterGame, so showGameLayers is reached in both paths.
                                try
                                {
                                    GameController.startArchiveGame();
                                }
                                catch(Throwable tr)
                                {
                                    // 读取存档失败。
                                    Log.e("MainMenuBoard", "can't read archive.", tr);
                                    GameController.switchScene();
                                    GameController.enterGame();
                                }
                                GameController.showGameLayers();
                            }
                        });
                        return true;
                    }
                };
        this.continueButton = continueButton;

        // 关于。
        final CostLabel aboutLabel = new CostLabel(0, 0, big, cr.getString(R.string.main_menu_about));
        final float aboutLabelWidth = aboutLabel.getWidth();
        final float aboutLabelHeight = aboutLabel.getHeight();
        // The about row is fixed at row 7 and never moves with hasArchive.
        aboutLabel.setPosition(0 + (width - aboutLabelWidth) / 2,
                0 + (0 + 7.0f * buttonShift) + (buttonShift - aboutLabelHeight) / 2);
        this.aboutLabel = aboutLabel;

        final ToggleButton2 aboutButton =
                new ToggleButton2(0 + (0 + width / 6), 0 + (0 + 7.0f * buttonShift) + buttonShift / 16, 2 * width / 3,
                        7 * buttonShift / 8, true)
                {
                    @Override
                    public boolean onActivate()
                    {
                        Analytics.logEvent("gotoAbout", null);
                        final Intent intent = new Intent(TDGameEngine.activity, GameHelpActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        TDGameEngine.activity.startActivity(intent);
                        return true;
                    }
                };
        this.aboutButton = aboutButton;

        // 评论。
        final Font font = GameFonts.mediumFont;
        final ToggleButton ratingButton = new ToggleButton(0, 0, font, cr.getString(R.string.text_lapiao1))
        {
            // Logs "askForRating" with from=main, clears TDGameEngine.isNeedClearUIWhenPauseGame,
            // then opens the store details page for GameSettings.packageName.
            @Override
            public void onToggle()
            {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("from", "main");
                Analytics.logEvent("askForRating", params);
                TDGameEngine.isNeedClearUIWhenPauseGame = false;
                final Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="
                                + GameSettings.packageName));
                TDGameEngine.activity.startActivity(intent);
            }

            // Keeps the board's ratingLine colour in step with the checked state: the same gold as
            // onRed, onGreen and onBlue when checked, white otherwise.
            @Override
            public void setChecked(boolean value)
            {
                super.setChecked(value);
                if(value)
                {
                    ratingLine.setColor(1.0f, 0.84f, 0.19f);
                }
                else
                {
                    ratingLine.setColor(1.0f, 1.0f, 1.0f);
                }
            }
        };
        // The rating link is centred horizontally at 94.6% of the board height.
        ratingButton.setPosition(0 + (width - ratingButton.getWidth()) / 2, 0.946f * height);
        ratingButton.onRed = 1.0f;
        ratingButton.onGreen = 0.84f;
        ratingButton.onBlue = 0.19f;
        ratingButton.paddingY = 3.0f;
        ratingButton.paddingX = 0.5f;

        // The line runs along the button's bottom edge from its left to its right, underlining the
        // text.
        final LinkLine ratingLine =
                new LinkLine(ratingButton.getX(), ratingButton.getY() + ratingButton.getHeight(), ratingButton.getX()
                        + ratingButton.getWidth(), ratingButton.getY() + ratingButton.getHeight());
        this.ratingLine = ratingLine;
        this.ratingButton = ratingButton;
    }

    @Override
    protected void onManagedDraw(GL10 gl, DrawContext dc)
    {
        background.onDraw(gl, dc);
        titleBanner.onDraw(gl, dc);

        // Continue is drawn only with a saved game and the rating link only when not overseas,
        // matching the checks in the touch and update methods.
        if(hasArchive)
        {
            continueButton.onDraw(gl, dc);
            continueLabel.onDraw(gl, dc);
        }

        editMapButton.onDraw(gl, dc);
        editMapLabel.onDraw(gl, dc);

        forumButton.onDraw(gl, dc);
        forumLabel.onDraw(gl, dc);

        optionButton.onDraw(gl, dc);
        optionLabel.onDraw(gl, dc);

        startButton.onDraw(gl, dc);
        startLabel.onDraw(gl, dc);

        aboutButton.onDraw(gl, dc);
        aboutLabel.onDraw(gl, dc);

        if(!DeviceEnvironment.isOverseas)
        {
            ratingLine.onDraw(gl, dc);
            ratingButton.onDraw(gl, dc);
        }
    }

    @Override
    public boolean onAreaTouched(final TouchEvent e, final float x, final float y)
    {
        // target starts at 5 and grows by one for each optional button consulted, while count sums
        // the handleTouch returns.
        int count = 0;
        int target = 5;
        final float tx = getX();
        final float ty = getY();
        final ToggleButton2 startButton = this.startButton;
        final ToggleButton2 editMapButton = this.editMapButton;
        final ToggleButton2 optionButton = this.optionButton;
        final ToggleButton2 forumButton = this.forumButton;
        final ToggleButton2 aboutButton = this.aboutButton;
        final ToggleButton2 continueButton = this.continueButton;
        final ToggleButton ratingButton = this.ratingButton;
        // Start is always consulted; edit map and continue only while the running sum is positive;
        // the remaining buttons while it is not negative.
        count += startButton.handleTouch(tx, ty, x, y, e);
        if(count > 0)
        {
            count += editMapButton.handleTouch(tx, ty, x, y, e);
            target += 1;
        }
        // Continue also requires hasArchive, so it never receives the touch while hidden.
        if(count > 0 && hasArchive)
        {
            count += continueButton.handleTouch(tx, ty, x, y, e);
            target += 1;
        }
        if(count >= 0)
        {
            count += optionButton.handleTouch(tx, ty, x, y, e);
        }
        if(count >= 0)
        {
            count += aboutButton.handleTouch(tx, ty, x, y, e);
        }
        if(count >= 0)
        {
            count += forumButton.handleTouch(tx, ty, x, y, e);
        }
        // Rating is consulted only where it is shown; e.g. with a saved game, not overseas and
        // positive sums throughout, target reaches 5 + 1 + 1 + 1 = 8.
        if(count >= 0 && !DeviceEnvironment.isOverseas)
        {
            count += ratingButton.handleTouch(tx, ty, x, y, e);
            target += 1;
        }
        // Once the sum is negative or reaches target, every button's pressed flag is cleared and
        // the rating button unchecked, continue included even when hidden.
        if(count < 0 || count >= target)
        {
            startButton.pressed = false;
            editMapButton.pressed = false;
            continueButton.pressed = false;
            optionButton.pressed = false;
            aboutButton.pressed = false;
            forumButton.pressed = false;
            ratingButton.setChecked(false);
        }
        // Always returns true, so the board consumes every touch.
        return true;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        // Moving by one buttonShift matches the constructor's r values of 1.5 and 0.5, which
        // differ by exactly one row.
        if(GameController.hasArchive != hasArchive)
        {
            hasArchive = GameController.hasArchive;
            final float shift = buttonShift;
            final CostLabel startLabel = this.startLabel;
            final CostLabel optionLabel = this.optionLabel;
            final CostLabel editMapLabel = this.editMapLabel;
            final ToggleButton2 startButton = this.startButton;
            final ToggleButton2 optionButton = this.optionButton;
            final ToggleButton2 editMapButton = this.editMapButton;
            // Start, option, edit map and forum move down one row when a save appears and up when
            // it goes; continue and about stay where they are.
            if(hasArchive)
            {
                startLabel.setPosition(startLabel.getX(), startLabel.getY() + shift);
                startButton.setPosition(startButton.getX(), startButton.getY() + shift);
                optionLabel.setPosition(optionLabel.getX(), optionLabel.getY() + shift);
                optionButton.setPosition(optionButton.getX(), optionButton.getY() + shift);
                editMapLabel.setPosition(editMapLabel.getX(), editMapLabel.getY() + shift);
                editMapButton.setPosition(editMapButton.getX(), editMapButton.getY() + shift);
                forumLabel.setPosition(forumLabel.getX(), forumLabel.getY() + shift);
                forumButton.setPosition(forumButton.getX(), forumButton.getY() + shift);
            }
            else
            {
                startLabel.setPosition(startLabel.getX(), startLabel.getY() - shift);
                startButton.setPosition(startButton.getX(), startButton.getY() - shift);
                optionLabel.setPosition(optionLabel.getX(), optionLabel.getY() - shift);
                optionButton.setPosition(optionButton.getX(), optionButton.getY() - shift);
                editMapLabel.setPosition(editMapLabel.getX(), editMapLabel.getY() - shift);
                editMapButton.setPosition(editMapButton.getX(), editMapButton.getY() - shift);
                forumLabel.setPosition(forumLabel.getX(), forumLabel.getY() - shift);
                forumButton.setPosition(forumButton.getX(), forumButton.getY() - shift);
            }
        }
        // The rating button is updated only where it is shown, and each frame the underline copies
        // the button's current colour.
        if(!DeviceEnvironment.isOverseas)
        {
            ratingButton.onUpdate(pSecondsElapsed);
            ratingLine.setColor(ratingButton.getRed(), ratingButton.getGreen(), ratingButton.getBlue());
        }
    }
}
