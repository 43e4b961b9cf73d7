/*
 * Plays level 1 through the controls of the board below the map and checks the rules each one
 * keeps. An early wave call is dropped, two towers are bought, the cannon is upgraded and can't be
 * sold while upgrading, and the laser is sold. The sandglass fill is read during the wait, and a
 * late wave call is taken. Rounds then wins the level; the test checks the stars recorded, that no
 * replay is saved, and that continue opens level 2. Each step relies on the gold and board state
 * left by the one before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;

/** The first level's round through the board's controls: wave button, tower panel, and the complete board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlayControlsTest {

	@Test
	public void wavesUpgradesAndSalesFollowTheRulesAndAWinContinuesToTheNextLevel() throws Exception {
		Player player = Player.launch();
		player.startLevel(1);
		UndersideInfoBoard board = TDGameEngine.undersideInfoBoard;
		WaveManager waves = TDGameEngine.map.waveManager;

		// A call before a quarter of the 20 s wait is dropped.
		Rounds.tap(player, board.waveButton);
		// The clock is still under 5 s, so no wave was called.
		assertTrue(waves.totalSecondsElapsed < 5);
		assertEquals(0, waves.showWaveCount);

		player.buy(0, 7, 10);
		player.buy(1, 7, 9);
		// Kind 0 costs 8 and kind 1 costs 18, leaving 24.
		assertEquals(50 - 8 - 18, PlayerResources.gold);
		TowerEntity cannon = (TowerEntity) TDGameEngine.map.towers.get(0);
		TowerEntity laser = (TowerEntity) TDGameEngine.map.towers.get(1);

		// The cannon's panel: an upgrade is paid at once ($4) and done after its 1 s.
		Rounds.tapCell(player, 7, 10);
		// State 2 is the board after a tower's cell is tapped (its panel); state 1 below is the
		// board after a tap on an empty field cell (the list).
		assertEquals(2, board.state);
		Rounds.tap(player, TowerUpgradePanel.upgradeButton);
		assertEquals(24 - 4, PlayerResources.gold);
		// No sale while it upgrades.
		Rounds.tap(player, TowerUpgradePanel.maxLevelSprite);
		assertTrue(TDGameEngine.map.towers.contains(cannon, true));
		assertEquals(24 - 4, PlayerResources.gold);
		Player.wait(1000);
		// The level only rises once the upgrade's second has passed.
		assertEquals(1, cannon.level);

		// The laser's panel: a sale refunds its level's $9 and frees its cell.
		Rounds.tapCell(player, 7, 9);
		Rounds.tap(player, TowerUpgradePanel.maxLevelSprite);
		// 20 left after the upgrade, plus the laser's 9 back, gives 29.
		assertEquals(20 + 9, PlayerResources.gold);
		assertFalse(TDGameEngine.map.towers.contains(laser, true));
		// The sold tower's cell can be walked again.
		assertTrue(TDGameEngine.map.isPassable(7, 9));

		// A tap on the field brings back the list; past 5 s the sandglass sends the next wave at once.
		Rounds.tapCell(player, 3, 3);
		assertEquals(1, board.state);
		// Waits in 0.1 s steps until the 5 s floor for a wave call has passed.
		while (waves.totalSecondsElapsed <= 5) {
			Player.wait(100);
		}
		// At 21 to 24 fortieths the fill's leading point lies on the top edge's left half.
		while (board.waveButton.sandglassPercent < 21) {
			Player.wait(100);
		}
		// fillBuffer is read by reflection; setAccessible lets the test read the field whatever
		// its access.
		Field fill = SandglassSprite.class.getDeclaredField("fillBuffer");
		fill.setAccessible(true);
		FloatBuffer fan = ((VertexBuffer) fill.get(board.waveButton)).getFloatBuffer().buffer;
		// Compares float 2 of the fan with float 0.
		assertTrue(fan.get(2) < fan.get(0));
		Rounds.tap(player, board.waveButton);
		assertEquals(1, waves.showWaveCount);
		// An accepted call shows the first wave and restarts the wave clock, so it reads under 1
		// s.
		assertTrue(waves.totalSecondsElapsed < 1);

		Rounds.playToTheEnd(player);
		assertTrue(TDGameEngine.result);
		LevelCompleteMenu complete = TDGameEngine.gameCompleteInfoBoard;
		assertSame(TDGameEngine.menuCameraLayer, complete.getParent());
		// Stars: three with every life kept, two with two thirds, else one.
		int lives = PlayerResources.remainingWaves;
		// Worked values: 10 lives give 3 stars, 6 to 9 lives give 2, and 5 or fewer give 1; for
		// example, 8 lives are recorded as 202.
		int stars = lives == 10 ? 3 : lives >= 6 ? 2 : 1;
		assertEquals(200 + stars, MapRegistry.findByKey("1").normalResult);

		Player.wait(1000);
		// This package is not the full version: no replay is kept.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "ZDefense/rep").list().length);
		Rounds.tap(player, complete.continueButton);
		Player.wait(500);
		assertEquals("2", TDGameEngine.mapId);
		assertEquals(0, TDGameEngine.status);
		assertSame(TDGameEngine.menuCameraLayer, TDGameEngine.mapInfoBoard.getParent());
		// Continue moves to map "2", shows its info board with status 0, and resets gold to 50.
		assertEquals(50, PlayerResources.gold);
	}
}
