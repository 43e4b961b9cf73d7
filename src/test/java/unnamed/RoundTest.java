/*
 * Plays a whole round of level 1: four towers of two kinds are bought at fixed cells, Rounds plays
 * to the end, and the end state shows a win with every wave shown and the field empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** A round of the first built-in level, played through the board's buttons and the engine's frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RoundTest {

	@Test
	public void cannonsAndALaserWinTheLevel() {
		Player player = Player.launch();
		player.startLevel(1);
		// Right after startLevel the status is 5 and gold is 50, the starting values the purchases
		// below are counted from.
		assertEquals(5, TDGameEngine.status);
		assertEquals(50, PlayerResources.gold);

		player.buy(0, 7, 10);
		player.buy(0, 6, 10);
		player.buy(1, 7, 9);
		player.buy(0, 5, 10);
		// Three kind-0 towers at 8 each and one kind-1 tower at 18 leave 8 gold.
		assertEquals(50 - 8 - 8 - 18 - 8, PlayerResources.gold);
		Set<String> kinds = new HashSet<String>();
		for (Object tower : TDGameEngine.map.towers) {
			kinds.add(((TowerEntity) tower).towerDefine.name);
		}
		// The four towers are only two kinds, kind 0 three times and kind 1 once.
		assertEquals(2, kinds.size());

		Rounds.playToTheEnd(player);

		// Status 10 is the value at which Rounds stops playing.
		assertEquals(10, TDGameEngine.status);
		assertTrue(TDGameEngine.result);
		// All 4 waves have shown, no enemy is left, and lives remain.
		assertEquals(4, TDGameEngine.map.waveManager.showWaveCount);
		assertEquals(0, TDGameEngine.map.enemies.size);
		assertTrue(PlayerResources.remainingWaves > 0);
	}
}
