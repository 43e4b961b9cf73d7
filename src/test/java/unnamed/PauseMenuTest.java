/*
 * Plays level 1 from launch and works the pause menu in order: pause and resume, pause and
 * restart, then start again, pause and quit, checking the engine's statics after each step.
 * pause() is the precondition for every menu tap. It sends the menu key and asserts that the
 * engine has stopped and the menu is attached to menuCameraLayer. The steps share one run, so the
 * attempt count for key "1_2" goes from "1" at the restart to "2" at the quit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * The pause menu of a running level, opened with the menu key: resume, restart and quit. (Its
 * fourth row, the speed, shows only in a replay; the menu has no sound row: sound is in OptionsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseMenuTest {

	@Test
	public void theMenuKeyPausesAndItsRowsResumeRestartAndQuit() {
		Player player = Player.launch();
		player.startLevel(1);
		player.buy(0, 7, 10);
		// Waits in one-second steps, for at most 60 seconds, until the first wave shows, so that
		// the menu opens on a level that is already running; the loop ends as soon as
		// showWaveCount leaves 0.
		for (int second = 0; second < 60 && TDGameEngine.map.waveManager.showWaveCount == 0; second++) {
			Player.wait(1000);
		}
		// 50 starting gold less the 8 paid for the kind-0 tower, so no kill has paid any gold by
		// now.
		assertEquals(42, PlayerResources.gold);
		assertTrue(TDGameEngine.map.waveManager.showWaveCount > 0);
		PauseMenu menu = TDGameEngine.menuBoard;

		pause(player);
		float elapsed = TDGameEngine.gameSecondsElapsedTotal;
		Player.wait(1000);
		// While paused, a second of waiting must not move the game clock at all (delta 0).
		assertEquals(elapsed, TDGameEngine.gameSecondsElapsedTotal, 0);
		tap(player, menu.resumeLabel);
		assertTrue(TDGameEngine.isStarted);
		// Resume both restarts the engine and detaches the menu, so the later pause() can attach
		// it again.
		assertNull(menu.getParent());
		Player.wait(500);
		// Half a second after resuming, the game clock has moved on again.
		assertTrue(TDGameEngine.gameSecondsElapsedTotal > elapsed);

		pause(player);
		tap(player, menu.restartLabel);
		Player.wait(500);
		assertEquals(0, TDGameEngine.status);
		// Leaving a running level counts an attempt at its difficulty.
		assertEquals("1", GameFailStat.attempts.get("1_2"));
		// The restart resets the level: gold back to 50, no wave shown, no towers, and the map
		// info board up instead of the game.
		assertEquals(50, PlayerResources.gold);
		assertEquals(0, TDGameEngine.map.waveManager.showWaveCount);
		assertEquals(0, TDGameEngine.map.towers.size);
		assertSame(TDGameEngine.menuCameraLayer, TDGameEngine.mapInfoBoard.getParent());

		ToggleButton go = TDGameEngine.mapInfoBoard.continueButton;
		// ToggleButton is not a CostLabel, so tap() can't take it; the same centre point is
		// computed here.
		player.tap(go.getX() + go.getWidth() / 2, go.getY() + go.getHeight() / 2);
		// After the continue button the status is 5 again, the value RoundTest sees right after
		// startLevel.
		assertEquals(5, TDGameEngine.status);
		pause(player);
		tap(player, menu.quitLabel);
		// Quit leaves the level for scene state 10 with the level list attached, and counts a
		// second attempt on the same key.
		assertEquals(10, GameController.sceneState);
		assertSame(TDGameEngine.menuCameraLayer, GameController.menuScene.getParent());
		assertEquals(0, TDGameEngine.status);
		assertEquals("2", GameFailStat.attempts.get("1_2"));
	}

	private static void pause(Player player) {
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Player.wait(100);
		assertFalse(TDGameEngine.isStarted);
		assertSame(TDGameEngine.menuCameraLayer, TDGameEngine.menuBoard.getParent());
	}

	/** Taps the middle of a row's label; the row's touch area lies around it. */
	private static void tap(Player player, CostLabel label) {
		// Half the width and height from the label's x and y is its centre, inside the row's touch
		// area.
		player.tap(label.getX() + label.getWidth() / 2, label.getY() + label.getHeight() / 2);
	}
}
