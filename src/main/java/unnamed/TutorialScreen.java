/*
 * Shows a full-panel tips image loaded from TDGameEngine.tipsPngPath, and moves the engine out of
 * the tutorial status on the first touch-down.
 */
package unnamed;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class TutorialScreen extends BoundedRectangle {
    public Sprite2 tipsImage;

    public TutorialScreen(float width, float height) {
        super(0.0F, 0.0F, width, height);
        this.tipsImage = new Sprite2(0.0F, 0.0F, width, height, GameImages.getInstance().getRegionFromPath(TDGameEngine.tipsPngPath));
    }

    @Override
    public final boolean onAreaTouched(TouchEvent touchEvent, float x, float y) {
        // Only ACTION_DOWN advances, so later events of the same tap do nothing; returning true
        // consumes every event.
        switch(touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TDGameEngine.switchNextStatusFromTutorialStatus();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected final void onManagedDraw(GL10 gl, DrawContext drawContext) {
        this.tipsImage.onDraw(gl, drawContext);
    }
}
