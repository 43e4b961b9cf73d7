/*
 * Drives the game from tests by launching it, advancing the main looper in 16 ms steps and sending
 * touch events. launch must run first, because every touch goes through the GameSceneActivity that
 * it stores in game. Coordinates are given in the camera's 480x800 space and scaled to the render
 * view's size in touch. buy finds a tower button by stepping along the bottom board, then drags to
 * a cell's screen position, which is derived from the camera.
 */
package mobi.garrelio.avi;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;
import unnamed.GameController;
import unnamed.GridMath;
import unnamed.SandglassSprite;
import unnamed.ToggleButton;
import unnamed.TouchButton;
import unnamed.ZoomCamera;

/**
 * Test helper that plays the game the way a player does: starts it from the launcher, lets frames
 * run and touches the screen.
 */
public final class Player {
	/**
	 * Set by launch. activity() and every touch read it, so it must not be null when they run.
	 */
	public ActivityController<GameSceneActivity> game;

	/** Starts the launcher with a mounted SD card and follows the splash into the game scene. */
	public static Player launch() {
		// The SD card is mounted before the splash is built, so the game sees external storage
		// from the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<mobi.garrelio.avi.full.AndroidsVsInsects> splash =
				Robolectric.buildActivity(mobi.garrelio.avi.full.AndroidsVsInsects.class).setup();
		// 1100 ms of frames lets the splash start the game activity. Without that, next is null.
		wait(1100);
		Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
		Player player = new Player();
		player.game = Robolectric.buildActivity(GameSceneActivity.class, next).setup();
		wait(500);
		return player;
	}

	public GameSceneActivity activity() {
		return game.get();
	}

	/** Lets the main looper, and so the engine's frames, run for this many milliseconds. */
	public static void wait(int millis) {
		// Advances in whole 16 ms steps, so wait(100) runs 7 steps, 112 ms, and wait(0) runs none.
		for (int t = 0; t < millis; t += 16) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** A finger down and up at a point of the screen (in the game's 480x800 units). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		wait(100);
		touch(MotionEvent.ACTION_UP, x, y);
		wait(200);
	}

	/** From the main menu: start, the level list's row, then the intro's continue. */
	public void startLevel(int row) {
		// The point (240, 178) is tapped in the 480x800 units.
		tap(240, 178);
		TouchButton level = (TouchButton) GameController.menuScene.rowButtons.get(row);
		tap(level.getX() + level.width / 2, level.getY() + level.height / 2);
		wait(1000);
		ToggleButton go = TDGameEngine.mapInfoBoard.continueButton;
		tap(go.getX() + go.getWidth() / 2, go.getY() + go.getHeight() / 2);
	}

	/** Drags tower button `kind` of the bottom board onto grid cell (i, j); the finger sits 70 below the cell. */
	public void buy(int kind, int i, int j) {
		UndersideInfoBoard board = TDGameEngine.undersideInfoBoard;
		SandglassSprite waveButton = board.waveButton;
		float size = waveButton.getWidth();
		// The tower buttons follow the wave button, one step apart. The step is the wave button's
		// offset from the board's left plus its width. For example, with the board at x 0, the
		// wave button at x 10 and size 60, the step is 70, and kind 0 is pressed at 10 + 70 + 30 =
		// 110.
		float step = waveButton.getX() - board.getX() + size;
		touch(MotionEvent.ACTION_DOWN, waveButton.getX() + (kind + 1) * step + size / 2, waveButton.getY() + size / 2);
		ZoomCamera camera = activity().camera;
		// A cell's world centre becomes screen units by subtracting the camera's minimum and
		// multiplying by its zoom. The 70 is added to y only.
		float x = (GridMath.cellCenterX(i) - camera.getMinX()) * camera.getZoom();
		float y = (GridMath.cellCenterY(i, j) - camera.getMinY()) * camera.getZoom() + 70;
		touch(MotionEvent.ACTION_MOVE, x, y);
		wait(50);
		touch(MotionEvent.ACTION_UP, x, y);
		wait(100);
	}

	public void touch(int action, float x, float y) {
		// The down time and event time are the same because each event stands on its own.
		long now = SystemClock.uptimeMillis();
		View view = activity().renderSurfaceView;
		// The engine stretches the view over the camera's 480x800.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480F,
				y * view.getHeight() / 800F, 0);
		// The event is recycled after it is dispatched, so it is not reused afterwards.
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
