/*
 * Unlike AndEngine's RenderSurfaceView, a GLSurfaceView whose renderer draws on its own GL thread,
 * this plain View runs updates and draws on the main looper.
 */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

import unnamed.EngineContext;

/**
 * Stand-in for AndEngine's GL render surface, which is not rebuilt: a plain View that, between
 * onResume and onPause, steps the engine's frames on the main looper about every 16 ms, each an
 * update of the seconds since the last frame followed by a draw into a NullGL. A test steps
 * frames by idling the main looper.
 */
public class RenderSurfaceView extends View {
	private static final long FRAME_MILLIS = 16L;

	private final EngineContext engine;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GL10 gl = NullGL.create();
	private long lastFrameTime;
	private boolean resumed;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!resumed) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			float seconds = (now - lastFrameTime) / 1000.0F;
			lastFrameTime = now;
			if (engine.isRunning()) {
				engine.onFrame(gl, seconds);
			}
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public RenderSurfaceView(Context context, EngineContext engine) {
		super(context);
		this.engine = engine;
	}

	public void onResume() {
		if (!resumed) {
			resumed = true;
			lastFrameTime = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	public void onPause() {
		resumed = false;
		handler.removeCallbacks(frame);
	}
}
