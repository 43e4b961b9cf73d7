/*
 * Covers replays. The first test sets the SIM country to "cn", wins level 1 after two purchases
 * and an upgrade, and notes the sorted towers and the game time at that point. It checks that a
 * file starting "Meadow_" is saved and listed, then reaches the list from the main menu's menu key
 * and starts the playback. The playback must rebuild the same towers and gold by the same time,
 * and after the speed row is tapped, one real second must add three game seconds. The second test
 * puts an unreadable file in the replay folder and checks that opening it leaves scene state 0.
 * towers() gives both tests' comparisons an order-free snapshot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** Replays, which the full version (here by a Chinese SIM) saves: the list and a playback at triple speed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ReplayTest {

	@Test
	public void aWonLevelIsSavedListedAndPlayedBackWithItsPurchasesAtTripleSpeed() {
		// The SIM country is set before launch, so the game sees it from its start.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		Player player = Player.launch();
		player.startLevel(1);
		player.buy(0, 7, 10);
		player.buy(1, 7, 9);
		Rounds.tapCell(player, 7, 10);
		Rounds.tap(player, TowerUpgradePanel.upgradeButton);
		// A tap on an empty cell closes the tower panel, so the one-second wait runs with the
		// board's list shown.
		Rounds.tapCell(player, 3, 3);
		Player.wait(1000);
		// What the purchases made before the next purchase and the first wave (no kill has paid yet).
		List<String> bought = towers();
		float boughtBy = TDGameEngine.gameSecondsElapsedTotal;
		assertEquals(50 - 8 - 18 - 4, PlayerResources.gold);
		Rounds.playToTheEnd(player);
		assertTrue(TDGameEngine.result);

		// The complete board saves the replay once its first second is over.
		Player.wait(1000);
		// Exactly one file must be saved, named after the map with the prefix "Meadow_".
		File[] saved = new File(Environment.getExternalStorageDirectory(), "ZDefense/rep").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("Meadow_"));
		PlaybackBoard list = GameController.pauseScene;
		assertEquals(1, list.entries.size);

		// Back to the main menu, whose menu key shows the replay list.
		back(player);
		back(player);
		// Two back keys, each followed by 500 ms, lead from the complete board to scene state 0.
		assertEquals(0, GameController.sceneState);
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Player.wait(100);
		// On the main menu the menu key gives scene state 60 and attaches the replay list, the
		// same board the complete screen filled.
		assertEquals(60, GameController.sceneState);
		assertSame(TDGameEngine.menuCameraLayer, list.getParent());
		Rounds.tap(player, (TouchButton) list.buttons.get(0));
		Player.wait(500);
		assertTrue(TDGameEngine.isPlayback);
		assertEquals("1", TDGameEngine.mapId);
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);

		// The recorded purchases and upgrade come back at their times.
		while (TDGameEngine.gameSecondsElapsedTotal < boughtBy) {
			Player.wait(100);
		}
		// Same sorted kind, cell and level strings as at recording time, and the same 20 gold.
		assertEquals(bought, towers());
		assertEquals(50 - 8 - 18 - 4, PlayerResources.gold);

		// A playback's pause menu offers triple speed.
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Player.wait(100);
		PauseMenu pause = TDGameEngine.menuBoard;
		assertSame(TDGameEngine.menuCameraLayer, pause.getParent());
		Rounds.tap(player, pause.speedLabel);
		// The speed row sets velocity mode 3.
		assertEquals(3, TDGameEngine.gameVelocityMode);
		Rounds.tap(player, pause.resumeLabel);
		float before = TDGameEngine.gameSecondsElapsedTotal;
		Player.wait(1000);
		// One real second must give 3 game seconds, within 0.1.
		assertEquals(3, TDGameEngine.gameSecondsElapsedTotal - before, 0.1);
	}

	@Test
	public void aReplayThatCannotBeReadLeavesThePlayerOnTheMainMenu() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		// The name starts with "Meadow_", like a saved replay, so the list offers it as entry 0.
		File rep = new File(Environment.getExternalStorageDirectory(), "ZDefense/rep/Meadow_broken.rep");
		rep.getParentFile().mkdirs();
		Files.write(rep.toPath(), "not a replay".getBytes());
		Player player = Player.launch();
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Player.wait(100);
		Rounds.tap(player, (TouchButton) GameController.pauseScene.buttons.get(0));
		Player.wait(500);
		// The failed load leaves scene state 0, the main menu's value.
		assertEquals(0, GameController.sceneState);
	}

	private static void back(Player player) {
		player.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.wait(500);
	}

	/** The towers on the map: kind, cell and level. */
	private static List<String> towers() {
		List<String> towers = new ArrayList<String>();
		for (Object it : TDGameEngine.map.towers) {
			TowerEntity tower = (TowerEntity) it;
			// Each entry reads as kind name, then "i,j" cell, then level, for example "name 7,10
			// 1".
			towers.add(tower.towerDefine.name + " " + tower.gridI + "," + tower.gridJ + " " + tower.level);
		}
		// Sorting makes the comparison independent of the order in the map's tower list.
		Collections.sort(towers);
		return towers;
	}
}
