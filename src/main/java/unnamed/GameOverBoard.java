/*
 * Shows the defeat panel: a centred title, a restart button and an optional easy-mode button,
 * stacked down the panel's height. For one second after showDelay is reset, the buttons are
 * neither drawn nor touchable, and onManagedUpdate counts this delay down. Each button shows a
 * loading screen and queues the actual restart as a pending task on GameController.
 */
package unnamed;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.R;
import mobi.garrelio.avi.engine.TDGameEngine;

public final class GameOverBoard extends BoundedRectangle
{
    public final CostLabel titleLabel;
    public final ToggleButton restartButton;
    public final ToggleButton easyModeButton;
    /**
     * When false, the easy-mode button is not drawn, updated or touched.
     */
    public boolean isEasyModeShown;
    /**
     * Seconds left before the buttons appear; onManagedUpdate counts it down to exactly 0.
     */
    public float showDelay = 1.0f;

    public GameOverBoard(float y, float width, float height)
    {
        super(0, y, width, height);
        final Font big = GameFonts.largeFont;
        final Font small = GameFonts.mediumFont;
        final Resources cr = TDGameEngine.activity.getResources();

        // 标题。
        final CostLabel titleLabel = new CostLabel(0, 0, big, cr.getString(R.string.game_fail_title));
        final float titleLabelWidth = titleLabel.getWidth();
        final float titleLabelHeight = titleLabel.getHeight();
        // The title sits at a sixth of the panel height, restart at five twelfths and easy mode at
        // three quarters, each centred by (width - own width) / 2.
        titleLabel.setPosition(0 + (width - titleLabelWidth) / 2, y + height / 6);
        this.titleLabel = titleLabel;

        // 重新开始。
        final ToggleButton restartButton = new ToggleButton(0, 0, small, cr.getString(R.string.button_tap_to_continue))
        {
            // Shows loading first, then queues TDGameEngine.restart and showGameLayers as a
            // pending task rather than running them inside this touch handling.
            @Override
            public void onToggle()
            {
                GameController.showLoading();
                GameController.addPendingTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TDGameEngine.restart();
                        GameController.showGameLayers();
                    }
                });
            }
        };
        restartButton.paddingY = 2.0f;
        restartButton.paddingX = 1.0f;
        final float restartButtonWidth = restartButton.getWidth();
        final float restartButtonHeight = restartButton.getHeight();
        restartButton.setPosition(0 + (width - restartButtonWidth) / 2, y + height * 5 / 12);
        this.restartButton = restartButton;

        // 简单模式。
        final ToggleButton easyModeButton = new ToggleButton(0, 0, small, cr.getString(R.string.button_easy_mode))
        {
            // Same flow as restart, but the queued task calls TDGameEngine.restartOnEasyMode.
            @Override
            public void onToggle()
            {
                GameController.showLoading();
                GameController.addPendingTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TDGameEngine.restartOnEasyMode();
                        GameController.showGameLayers();
                    }
                });
            }
        };
        easyModeButton.paddingY = 2.0f;
        easyModeButton.paddingX = 1.0f;
        final float easyModeButtonWidth = easyModeButton.getWidth();
        final float easyModeButtonHeight = easyModeButton.getHeight();
        easyModeButton.setPosition(0 + (width - easyModeButtonWidth) / 2, y + height * 3 / 4);
        this.easyModeButton = easyModeButton;
    }

    /**
     * Restores the one-second delay, so the buttons stay hidden and untouchable again until it
     * runs out.
     */
    public void resetShowDelay()
    {
        showDelay = 1.0f;
    }

    @Override
    protected void onManagedDraw(GL10 gl, DrawContext dc)
    {
        titleLabel.onDraw(gl, dc);
        if(showDelay <= 0)
        {
            restartButton.onDraw(gl, dc);
            if(isEasyModeShown)
            {
                easyModeButton.onDraw(gl, dc);
            }
        }
    }

    @Override
    public boolean onAreaTouched(final TouchEvent e, final float x, final float y)
    {
        // Touches are ignored until the delay runs out, yet true is still returned, so the event
        // is consumed either way.
        if(showDelay <= 0)
        {
            int count = 0;
            final float tx = getX();
            final float ty = getY();
            final int targetCount = isEasyModeShown ? 2 : 1;
            final ToggleButton restartButton = this.restartButton;
            final ToggleButton easyModeButton = this.easyModeButton;
            count += restartButton.handleTouch(tx, ty, x, y, e);
            // The easy-mode button is consulted only when the restart button's handleTouch
            // returned a positive value.
            if(isEasyModeShown && count > 0)
            {
                count += easyModeButton.handleTouch(tx, ty, x, y, e);
            }
            // When the sum is negative or reaches targetCount (1, or 2 with easy mode shown), both
            // buttons are unchecked; e.g. with easy mode shown, returns of 1 and 1 give 2 and
            // clear both.
            if(count < 0 || count >= targetCount)
            {
                restartButton.setChecked(false);
                easyModeButton.setChecked(false);
            }
        }
        return true;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        if(showDelay > 0)
        {
            showDelay -= pSecondsElapsed;
            // Clamped so the delay rests at exactly 0 and the <= 0 checks stay true.
            if(showDelay < 0)
            {
                showDelay = 0;
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
        // The restart button is updated even during the delay, the easy-mode button only while it
        // is shown.
        restartButton.onUpdate(pSecondsElapsed);
        if(isEasyModeShown)
        {
            easyModeButton.onUpdate(pSecondsElapsed);
        }
    }
}
