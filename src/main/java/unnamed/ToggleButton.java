/*
 * A label that acts as a press button. A touch down inside its padded bounds checks it, switching
 * to the on colour and activating five chained colour fades, and a touch up while checked unchecks
 * it and calls onToggle. While checked, onManagedUpdate counts elapsed time and calls onBlink at
 * half-second boundaries once past one second.
 */
package unnamed;

import android.view.MotionEvent;

public abstract class ToggleButton extends CostLabel {

    /**
     * Each fade's finish listener resets the next one, from 0 through 4 and back to 0. Each
     * constructor's last three values repeat the next one's first three.
     */
    public ColorFadeModifier[] colorModifiers = new ColorFadeModifier[5];
    /**
     * onGreen and onBlue default to 0, so the on colour is (1, 0, 0) and the off colour is white
     * unless changed.
     */
    public float offRed = 1f,offGreen = 1f,offBlue = 1f,onRed = 1f,onGreen,onBlue;
    public float paddingX,paddingY;
    public boolean animated = true,checked;
    public float elapsed;

    public ToggleButton(float x, float y, Font font, String s) {
        super(x, y, font, s);
        int i = 0;
        animated = true;
        colorModifiers[i] = new ColorFadeModifier(1f,0.64f,0f,1f,0f,0f, new TimedModifier.FinishListener() {
            @Override
            public void onFinished(ModifierState modifierState, Object o) {
                colorModifiers[1].reset();
            }
        });

        // Using i++ and then i - 1 stops and registers the modifier just created, leaving i on the
        // next slot.
        colorModifiers[i++].stop();
        registerEntityModifier(colorModifiers[i-1]);

        colorModifiers[i] = new ColorFadeModifier(1f, 0f,0f,1f,0f,1f, new TimedModifier.FinishListener() {
            @Override
            public void onFinished(ModifierState modifierState, Object o) {
                colorModifiers[2].reset();
            }
        }) {
            {
                // Modifiers 1 to 4 start with finished set; modifier 0 does not.
                finished = true;
            }

            @Override
            public Object clone() {
                return super.copy();
            }
        };
        colorModifiers[i++].stop();
        registerEntityModifier(colorModifiers[i-1]);

        colorModifiers[i] = new ColorFadeModifier(1f,0f, 1f,0.62f,0.12f,1f, new TimedModifier.FinishListener() {
            @Override
            public void onFinished(ModifierState modifierState, Object o) {
                colorModifiers[3].reset();
            }
        }) {
            {
                finished = true;
            }

            @Override
            public Object clone() {
                return super.copy();
            }
        };
        colorModifiers[i++].stop();
        registerEntityModifier(colorModifiers[i-1]);

        colorModifiers[i] = new ColorFadeModifier(0.62f,0.12f,1f,0f,0f,0.76f, new TimedModifier.FinishListener() {
            @Override
            public void onFinished(ModifierState modifierState, Object o) {
                colorModifiers[4].reset();
            }
        }) {
            {
                finished = true;
            }

            @Override
            public Object clone() {
                return super.copy();
            }
        };
        colorModifiers[i++].stop();
        registerEntityModifier(colorModifiers[i-1]);

        colorModifiers[i] = new ColorFadeModifier(0f,0f,0.76f,1f,0.64f,0f, new TimedModifier.FinishListener() {
            @Override
            public void onFinished(ModifierState modifierState, Object o) {
                colorModifiers[0].reset();
            }
        }) {
            {
                finished = true;
            }

            @Override
            public Object clone() {
                return super.copy();
            }
        };
        colorModifiers[i++].stop();
        registerEntityModifier(colorModifiers[i-1]);
    }
    
    public abstract void onToggle();

    public void onBlink(float v) {

    }

    // Returns 0 when handled, 1 when outside the button, -10 when ignored.
    public final int handleTouch(float anchorX, float anchorY, float touchX, float touchY, TouchEvent touchEvent) {
        int ret = -10;
        float width = getWidth();
        float height = getHeight();
        // Padding is a fraction of size split over both sides: paddingX 0.2 on width 100 gives
        // paddedX 10 and a hit area 120 wide.
        float paddedX = paddingX * width / 2;
        float paddedY = paddingY * height / 2;
        float x = getX() - anchorX - paddedX;
        float y = getY() - anchorY - paddedY;
        // Strict comparisons place touches exactly on the edge outside, so they return 1.
        if(touchX > x && touchX < x + width + paddedX*2 && touchY > y && touchY < y + height + paddedY*2) {
            switch(touchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setChecked(true);
                    ret = 0;
                    break;
                // Only a release that follows a press here fires onToggle; otherwise the result
                // stays -10.
                case MotionEvent.ACTION_UP:
                    if(checked) {
                        // checked is already false when onToggle runs.
                        setChecked(false);
                        onToggle();
                        ret = 0;
                    } break;
                case MotionEvent.ACTION_MOVE:
                    if(checked) ret = 0;
                break;
                // Any other action is reported as handled without changing state.
                default:
                    ret = 0;
                    break;
            }
        } else ret = 1;

        return ret;
    }

    public void setChecked(boolean b) {
        // Repeated calls with the same value do nothing, so they neither reset elapsed nor touch
        // the modifiers.
        if(checked != b) {
            if(b) {
                elapsed = 0;
                setColor(onRed,onGreen,onBlue);
                if(animated)
                    for(ColorFadeModifier mod : colorModifiers) {
                        mod.setActive(true);
                    }
            } else {
                elapsed = 0;
                setColor(offRed,offGreen,offBlue);
                if(animated) {
                    for(ColorFadeModifier mod : colorModifiers) {
                        mod.setActive(false);
                    }
                }
            }

            checked = b;
        }
    }

    @Override
    protected void onManagedUpdate(float v) {
        super.onManagedUpdate(v);
        if(checked) {
            float oldElapsed = elapsed;
            float newElapsed = oldElapsed + v;
            // A drop in elapsed mod 0.5 means a multiple of 0.5 was crossed: 1.45 + 0.1 gives 0.05
            // < 0.45, so onBlink(1.55) is called. Crossing 1.0 from 0.95 is skipped because
            // oldElapsed must exceed 1, so the first blink normally comes at 1.5. A step of
            // exactly 0.5 leaves the remainders equal and blinks nothing.
            if (oldElapsed > 1 && newElapsed % 0.5f < oldElapsed % 0.5f) {
                onBlink(newElapsed);
            }
            elapsed = newElapsed;
        }
    }
}
