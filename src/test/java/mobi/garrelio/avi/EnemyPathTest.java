/*
 * Starts the Meadow level through the same menu, scene and tap steps a player uses, then checks
 * how enemies route across the hex grid, react to towers, take cannon fire and get slowed. Each
 * test first calls startMeadow, which sets the player field and returns the live map, and then
 * spawn, which builds an enemy on the engine's update thread. Engine work always runs on that
 * thread, and the test thread only reads results after Player.wait has let frames pass.
 * TDGameEngine and PlayerResources are static, so each launch has to set them up again.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;
import unnamed.BulletEntity;
import unnamed.EnemyEntity;
import unnamed.EntityFactory;
import unnamed.GameController;
import unnamed.GameMap;
import unnamed.GridPath;
import unnamed.PlayerResources;

/**
 * Enemies' paths, tower placement and cannon aim on the built-in level Meadow (hex grid, entry
 * (0,6), exit (13,13); row 9 is open only at columns 5 to 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EnemyPathTest {

	/**
	 * Set by startMeadow; dragCannonTo and the buy calls need it, so startMeadow must run before
	 * them.
	 */
	private Player player;

	@Test
	public void anEnemyWalksFromTheEntryAroundTheWallsToTheExit() {
		GameMap map = startMeadow(false);
		EnemyEntity enemy = spawn(0);

		// A GridPath holds its cells as the parallel lists xs and ys, pointCount entries long,
		// from the entry to the exit.
		GridPath path = enemy.path;
		assertCell(0, 6, path, 0);
		assertCell(13, 13, path, path.pointCount - 1);
		// Each consecutive pair of cells must differ by one of the map type's neighbour offsets,
		// so the path never skips a cell, and every cell after the entry must be passable.
		for (int k = 1; k < path.pointCount; k++) {
			assertTrue(isStep(map, path, k - 1, k));
			assertTrue(map.grids[path.xs.get(k)][path.ys.get(k)].isPass);
		}

		// The wait is in milliseconds and gives the enemy enough game time to walk the whole path
		// and leave the map.
		Player.wait(20000);
		assertFalse(map.enemies.contains(enemy, true));
		assertEquals(9, PlayerResources.remainingWaves);
	}

	@Test
	public void aTowerOnThePathReroutesTheEnemyAndOneThatWouldCloseEveryPathIsRefused() {
		GameMap map = startMeadow(false);
		EnemyEntity enemy = spawn(0);
		// An index above 0 means the cell lies on the path but is not the entry.
		assertTrue(indexOf(enemy.path, 6, 10) > 0);

		dragCannonTo(6, 10);
		assertEquals(1, map.towers.size);
		// Placing the tower makes the enemy, already walking, get a new path that avoids the
		// occupied cell but still ends on the exit.
		assertEquals(-1, indexOf(enemy.path, 6, 10));
		assertCell(13, 13, enemy.path, enemy.path.pointCount - 1);

		// Row 9 is the only way down; three of its four open cells take towers.
		dragCannonTo(9, 5);
		dragCannonTo(9, 6);
		dragCannonTo(9, 7);
		assertEquals(4, map.towers.size);
		int gold = PlayerResources.gold;
		// The map already reports (9,8) as not passable before the drag, and the drag is refused:
		// no fifth tower, no gold spent, and the path still runs through that cell.
		assertFalse(map.isPassable(9, 8));
		dragCannonTo(9, 8);
		assertEquals(4, map.towers.size);
		assertEquals(gold, PlayerResources.gold);
		assertTrue(indexOf(enemy.path, 9, 8) > 0);
		assertCell(13, 13, enemy.path, enemy.path.pointCount - 1);
	}

	@Test
	public void cannonShellsLeadTheWalkingEnemyAndHitIt() {
		GameMap map = startMeadow(false);
		dragCannonTo(5, 8);
		EnemyEntity enemy = spawn(2);
		// Per frame: time and enemy centre; per new shell: time, start and velocity.
		List<float[]> enemyTrack = new ArrayList<float[]>();
		List<float[]> shells = new ArrayList<float[]>();
		List<Integer> seen = new ArrayList<Integer>();
		int hits = 0;
		float hp = enemy.hp;
		// 500 frames of 16 ms each, about eight seconds of play.
		for (int frame = 0; frame < 500; frame++) {
			Player.wait(16);
			// The engine's own clock is used so that enemy samples and shell starts share one time
			// base.
			float t = TDGameEngine.gameSecondsElapsedTotal;
			enemyTrack.add(new float[] {t, enemy.centerX, enemy.centerY});
			for (Object o : map.bullets) {
				BulletEntity shell = (BulletEntity) o;
				// serialId tells shells apart across frames, so each shell is recorded once, at
				// the first frame it appears, with its move offset used as a velocity per second.
				if (!seen.contains(shell.serialId)) {
					seen.add(shell.serialId);
					shells.add(new float[] {t, shell.centerX, shell.centerY,
							shell.hostView.getMoveOffsetX(), shell.hostView.getMoveOffsetY()});
				}
			}
			// A drop in hp counts as one hit; two hits landing in the same frame would count once.
			if (enemy.hp < hp) {
				hits++;
				hp = enemy.hp;
			}
		}
		assertTrue(shells.size() >= 3);
		assertEquals(shells.size(), hits);
		// Each shell's straight course passes within a few pixels of where the enemy then is.
		for (float[] s : shells) {
			float closest = Float.MAX_VALUE;
			float[] last = null;
			for (float[] e : enemyTrack) {
				// Enemy samples from before the shell appeared are skipped.
				if (e[0] < s[0]) {
					continue;
				}
				// The gap is the shell's straight-line position at the sample time minus the enemy
				// centre. Example: shell at (100,100) moving (50,0), enemy 0.2 s later at
				// (108,100): gap is (110-108, 100-100) = (2,0).
				float[] gap = {s[1] + s[3] * (e[0] - s[0]) - e[1], s[2] + s[4] * (e[0] - s[0]) - e[2]};
				if (last != null) {
					// Consecutive gaps form a segment, and its distance from the origin gives the
					// closest approach between two samples, not only at the samples themselves.
					closest = Math.min(closest, distanceToSegment(last, gap));
				}
				last = gap;
			}
			assertTrue("shell passes " + closest + " px from the enemy", closest < 5);
		}
	}

	@Test
	public void aSlowTowersCoilSlowsTheEnemyOnlyWhileItHolds() {
		startMeadow(false);
		// Buys the fifth tower button at cell (5,8).
		player.buy(4, 5, 8);
		EnemyEntity enemy = spawn(0);
		boolean slowed = false;
		// Polling stops at the first frame where the current velocity is below the base.
		for (int frame = 0; frame < 600 && !slowed; frame++) {
			Player.wait(16);
			slowed = enemy.velocity.currentVelocity < enemy.velocity.baseVelocity;
		}
		assertTrue(slowed);
		// Eight more seconds, after which the velocity must be back at exactly its base value.
		Player.wait(8000);
		assertEquals(enemy.velocity.baseVelocity, enemy.velocity.currentVelocity, 0);
	}

	@Test
	public void twoDoorsOfAGroupLinkThePathAlsoWhenADoorListsItsEntrySides() {
		GameMap map = startMeadow(true);
		EnemyEntity enemy = spawn(0);

		// The path reaches the door at (2,3) and its very next cell is the other door, so the
		// enemy jumps between the group's doors instead of walking between them.
		int door = indexOf(enemy.path, 2, 3);
		assertTrue(door > 0);
		assertEquals(door + 1, indexOf(enemy.path, 12, 18));
		assertCell(13, 13, enemy.path, enemy.path.pointCount - 1);

		Player.wait(15000);
		assertFalse(map.enemies.contains(enemy, true));
		assertEquals(9, PlayerResources.remainingWaves);
	}

	/**
	 * Opens Meadow as its row in the level list does and taps "continue". With doors, the loaded
	 * level gets a pair of doors of group 200 at (2,3) and (12,18), the first one listing the sides
	 * it may be entered from, and the game's components are built again from it.
	 */
	private GameMap startMeadow(final boolean doors) {
		player = Player.launch();
		// Scene switching and map loading run on the update thread, between frames, so that no
		// frame sees a half-built level.
		TDGameEngine.engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				GameController.switchScene();
				GameController.startMapByUuid("MEM:1_Basic/1_Meadow_1.xml");
				if (doors) {
					MapDefine level = TDGameEngine.mapDefine;
					// Clones keep the shared template door unchanged for later tests.
					GridDefine a = (GridDefine) GridDefine.anyWayDoorDefine1.clone();
					GridDefine b = (GridDefine) GridDefine.anyWayDoorDefine1.clone();
					// The first door lists every neighbour offset of the map type as a side it may
					// be entered from.
					a.entryOffset = level.mapType.OFFSETS;
					a.anyWayDoorGroupId = b.anyWayDoorGroupId = 200;
					level.grids[2][3] = a;
					level.grids[12][18] = b;
					// Unloading and then loading again rebuilds the map, paths and layers from the
					// edited define; without this the doors would only exist in the define.
					TDGameEngine.onUnloadComponents();
					TDGameEngine.onLoadComponents();
				}
				GameController.showGameLayers();
			}
		});
		// Lets the queued runnable and the layer switch finish before the tap on "continue" at
		// (240,545).
		Player.wait(500);
		player.tap(240, 545);
		assertTrue(TDGameEngine.isStarted);
		return TDGameEngine.map;
	}

	/** An enemy of the wave's first group, made and started as the wave does it. */
	private EnemyEntity spawn(final int wave) {
		// A one-element array lets the anonymous Runnable hand the enemy back to the test thread.
		final EnemyEntity[] enemy = new EnemyEntity[1];
		TDGameEngine.engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				WaveDefine define = (WaveDefine) TDGameEngine.mapDefine.waves.get(wave);
				GroupEnemyDefine group = (GroupEnemyDefine) define.groupEnemy.get(0);
				enemy[0] = EntityFactory.createEnemy(group.enemy, group.entryExitPair, null);
				enemy[0].activate();
			}
		});
		// Until the update thread has run the runnable, enemy[0] is still null; the wait lets it
		// run first.
		Player.wait(50);
		return enemy[0];
	}

	/**
	 * Drags the first tower button (the cannon) from the board at the bottom onto a cell. The
	 * picked cell lies 70 units above the finger.
	 */
	private void dragCannonTo(int i, int j) {
		// Index 0 is the first tower button.
		player.buy(0, i, j);
	}

	private static boolean isStep(GameMap map, GridPath path, int from, int to) {
		// A step is valid only if one of the map type's offsets leads from one cell to the next.
		for (int[] offset : map.mapType.OFFSETS) {
			if (path.xs.get(from) + offset[0] == path.xs.get(to) && path.ys.get(from) + offset[1] == path.ys.get(to)) {
				return true;
			}
		}
		return false;
	}

	private static int indexOf(GridPath path, int i, int j) {
		for (int k = 0; k < path.pointCount; k++) {
			if (path.xs.get(k) == i && path.ys.get(k) == j) {
				return k;
			}
		}
		return -1;
	}

	private static void assertCell(int i, int j, GridPath path, int k) {
		// Cells are compared as "i,j" strings so a failure shows both cells.
		assertEquals(i + "," + j, path.xs.get(k) + "," + path.ys.get(k));
	}

	/**
	 * Distance from the origin to the segment a–b: t is the origin's projection onto the segment,
	 * clamped to [0,1], and a zero-length segment falls back to a. Example: a=(3,-4), b=(3,4):
	 * dx=0, dy=8, length2=64, t=-(0+(-32))/64=0.5, the point is (3,0) and the distance is 3.
	 */
	private static float distanceToSegment(float[] a, float[] b) {
		float dx = b[0] - a[0];
		float dy = b[1] - a[1];
		float length2 = dx * dx + dy * dy;
		float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / length2));
		return (float) Math.hypot(a[0] + t * dx, a[1] + t * dy);
	}
}
