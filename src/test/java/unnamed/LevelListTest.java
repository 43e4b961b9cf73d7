/*
 * Checks the level list when a forum map sits on the card and no Chinese SIM is set. putForumMap,
 * which the other tests reuse, copies the Meadow level file to the card under a forum name. The
 * test checks the list's rows and shows that tapping the locked forum row leaves the list in
 * place. It then opens Canyon and checks that its intro ignores the easy toggle. Continue shows
 * the tips image, and a touch on it starts the round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** The level list of this package: group headers, a locked forum map, a built-in level through its intro and tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelListTest {

	/** A map from the forum, saved on the card as the browser names it. */
	static void putForumMap() throws Exception {
		// Mounts the card first, so the directory and copy below reach external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File map = new File(Environment.getExternalStorageDirectory(), "ZDefense/forumMap/host_forum7.xml");
		map.getParentFile().mkdirs();
		// The forum map's content is a copy of Meadow; the file name host_forum7 gives the row its
		// id forum7.
		Files.copy(Paths.get("src/main/assets/map/1_Basic/1_Meadow_1.xml"), map.toPath());
	}

	@Test
	public void aLockedRowDoesNothingAndABuiltInLevelStepsThroughItsIntroAndTutorial() throws Exception {
		putForumMap();
		Player player = Player.launch();
		player.tap(240, 178); // main menu: start
		Player.wait(1500);
		MapSelectBoard list = GameController.menuScene;
		// Header "Basic", Meadow, Canyon, the forum's header, the forum map.
		assertEquals(5, list.rowData.size);
		// Header rows have no button, at indices 0 and 3.
		assertNull(list.rowButtons.get(0));
		assertEquals("2", ((MapEntry) list.rowData.get(2)).id);
		assertNull(list.rowButtons.get(3));
		MapEntry forum = (MapEntry) list.rowData.get(4);
		assertEquals("forum7", forum.id);
		// Not a known id: its flag is set, which this package (no Chinese SIM) shows locked.
		assertTrue(forum.unlocked);
		// Red 0.5 on the row's label is how the locked row shows.
		assertEquals(0.5F, ((CostLabel) list.rowActors.get(4)).getRed(), 0);

		Rounds.tap(player, (TouchButton) list.rowButtons.get(4));
		Player.wait(500);
		// The scene stays 10 (the level list) and nothing starts loading.
		assertEquals(10, GameController.sceneState);
		assertFalse(GameController.isLoading);

		Rounds.tap(player, (TouchButton) list.rowButtons.get(2));
		Player.wait(1000);
		assertEquals("2", TDGameEngine.mapId);
		assertEquals(0, TDGameEngine.status);
		IntroScreen intro = TDGameEngine.mapInfoBoard;
		assertSame(TDGameEngine.menuCameraLayer, intro.getParent());
		// A default level offers no difficulty: its easy toggle takes no touch.
		Rounds.tap(player, intro.easyLabel);
		// Neither difficulty nor gold moves: 2 and 50 are the defaults.
		assertEquals(2, TDGameEngine.difficultyLevel);
		assertEquals(50, PlayerResources.gold);

		// Canyon has a tips image: continue shows it, and a touch on it starts the round.
		Rounds.tap(player, intro.continueButton);
		// Status 1 is the tips board, which replaces the intro on the menu layer.
		assertEquals(1, TDGameEngine.status);
		assertSame(TDGameEngine.menuCameraLayer, TDGameEngine.mapTutorialBoard.getParent());
		assertNull(intro.getParent());
		// Any touch on the tips image starts the round, so the screen's middle is used.
		player.tap(240, 400);
		assertEquals(5, TDGameEngine.status);
		assertTrue(TDGameEngine.isStarted);
		assertNull(TDGameEngine.mapTutorialBoard.getParent());
	}
}
