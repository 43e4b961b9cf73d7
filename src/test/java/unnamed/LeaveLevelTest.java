/*
 * Checks that leaving a running level with the back key saves it and that a fresh launch offers to
 * continue it. The test plays level 1, buys two towers and waits for the first wave, then records
 * the wave, gold and lives. Two back presses bring it to the main menu, where the archive flag is
 * set. It then stops the activity and launches a new one. Tapping continue must restore the level
 * with the same values and towers and remove the archive file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * A running level left with the back key is saved; the next start of the game offers "continue"
 * on its main menu, and continue brings the level back where it stood.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LeaveLevelTest {

	@Test
	public void theNextStartOffersContinueAndContinuesTheLevelWhereItStood() {
		Player player = Player.launch();
		// A fresh launch has no archive yet, so the flag can only be set by what follows.
		assertFalse(GameController.background.hasArchive);
		player.startLevel(1);
		player.buy(0, 7, 10);
		player.buy(0, 6, 10);
		// Waits up to 60 s for the first wave to show, so the saved state includes a started wave.
		for (int second = 0; second < 60 && TDGameEngine.map.waveManager.showWaveCount == 0; second++) {
			Player.wait(1000);
		}
		int wave = TDGameEngine.map.waveManager.showWaveCount;
		int gold = PlayerResources.gold;
		int lives = PlayerResources.remainingWaves;
		assertTrue(wave > 0);

		// The first back press leaves the level for scene 10; only the second reaches the main
		// menu (scene 0), which is where the archive shows.
		back(player);
		assertEquals(10, GameController.sceneState);
		back(player);
		assertEquals(0, GameController.sceneState);
		assertTrue(GameController.background.hasArchive);

		// The player leaves the game; the launcher starts it again.
		player.game.pause().stop();
		GameSceneActivity left = player.activity();
		Player next = Player.launch();
		assertNotSame(left, next.activity());
		MainMenuBoard menu = GameController.background;
		assertEquals(0, GameController.sceneState);
		assertTrue(menu.hasArchive);

		CostLabel resume = menu.continueLabel;
		// Taps the label's centre.
		next.tap(resume.getX() + resume.getWidth() / 2, resume.getY() + resume.getHeight() / 2);
		Player.wait(500);
		assertEquals(50, GameController.sceneState);
		assertEquals("1", TDGameEngine.mapId);
		assertEquals(5, TDGameEngine.status);
		assertSame(TDGameEngine.menuCameraLayer, TDGameEngine.menuBoard.getParent());
		assertEquals(wave, TDGameEngine.map.waveManager.showWaveCount);
		assertEquals(gold, PlayerResources.gold);
		assertEquals(lives, PlayerResources.remainingWaves);
		// Both bought towers come back, and the first keeps the grid cell of the first purchase
		// (7, 10).
		assertEquals(2, TDGameEngine.map.towers.size);
		TowerEntity first = (TowerEntity) TDGameEngine.map.towers.get(0);
		assertEquals(7, first.gridI);
		assertEquals(10, first.gridJ);
		// The archive is used up.
		assertFalse(StorageUtil.exists(next.activity(),
				MapFileUtil.gameArchivePath + DeviceEnvironment.language + GameSettings.versionCode));
	}

	/**
	 * Sends a back key-down straight to the activity, then waits 500 ms so the scene change can
	 * finish before the caller checks sceneState.
	 */
	private static void back(Player player) {
		player.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.wait(500);
	}
}
