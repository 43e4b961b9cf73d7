/*
 * Plays level 1 with no towers until it is lost, then checks the restart button. The test waits
 * for the first lost life and the game-over state, with its board shown. It then holds the restart
 * button, slides off and releases, which must not restart. A real tap then restarts the level with
 * full lives and no wave shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** The first built-in level left undefended: enemies at the exit cost lives until it is lost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LostRoundTest {

	@Test
	public void enemiesReachingTheExitCostLivesUntilTheGameOverBoardRestartsTheLevel() {
		Player player = Player.launch();
		player.startLevel(1);
		int lives = PlayerResources.remainingWaves;
		// Waits up to 60 s for the first enemy to reach the exit; the round stays running (status
		// 5).
		for (int second = 0; second < 60 && PlayerResources.remainingWaves == lives; second++) {
			Player.wait(1000);
		}
		assertEquals(lives - 1, PlayerResources.remainingWaves);
		assertEquals(5, TDGameEngine.status);

		// Waits up to 200 s for status 10, the lost state with result false and no lives left.
		for (int second = 0; second < 200 && TDGameEngine.status != 10; second++) {
			Player.wait(1000);
		}
		assertEquals(10, TDGameEngine.status);
		assertFalse(TDGameEngine.result);
		assertEquals(0, PlayerResources.remainingWaves);
		GameOverBoard board = TDGameEngine.gameFailInfoBoard;
		assertSame(TDGameEngine.menuCameraLayer, board.getParent());

		// Lets the game-over board settle before its button is pressed.
		Player.wait(1500);
		ToggleButton restart = board.restartButton;
		float x = restart.getX() + restart.getWidth() / 2, y = restart.getY() + restart.getHeight() / 2;
		// Held past its first fade and slid off, the button lets go: its fades stop on the off colour.
		player.touch(MotionEvent.ACTION_DOWN, x, y);
		Player.wait(1500);
		player.touch(MotionEvent.ACTION_MOVE, x, 20);
		Player.wait(1500);
		player.touch(MotionEvent.ACTION_UP, x, 20);
		assertEquals(1F, restart.getGreen(), 0);
		// A tap on the centre restarts: status 0 (the intro), the lives from the start and wave
		// count 0.
		player.tap(x, y);
		Player.wait(1000);
		assertEquals(0, TDGameEngine.status);
		assertEquals(lives, PlayerResources.remainingWaves);
		assertEquals(0, TDGameEngine.map.waveManager.showWaveCount);
	}
}
