/*
 * Touch handler that scales horizontal and vertical motion by the engine's shared velocity factor
 * before passing it on, and that can be switched off.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class GameTouchHandler extends EngineContext {
	public boolean enabled = true;

	public GameTouchHandler(EngineSettings activity) {
		super(activity);
	}

	protected final void handleMotionX(float motionX) {
		super.handleMotionX(TDGameEngine.gameVelocityMode * motionX);
	}

	protected final void handleMotionY(float motionY) {
		super.handleMotionY(TDGameEngine.gameVelocityMode * motionY);
	}

	/**
	 * When disabled it still returns true, which reports the event as consumed, so the touch is
	 * swallowed instead of reaching the parent handling.
	 */
	public final boolean onTouch(View v, MotionEvent event) {
		if (enabled) {
			return super.onTouch(v, event);
		}
		return true;
	}
}
