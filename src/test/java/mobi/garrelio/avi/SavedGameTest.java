/*
 * Checks what the game keeps in storage across sessions: the archive that pause writes and resume
 * consumes, and the score and attempt property files on the SD card. Each test prepares its files
 * with write before Player.launch, so the game reads them at startup. play starts a level on the
 * engine's update thread and skips its intro. end forces a win or a loss the same way.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import mobi.garrelio.avi.engine.TDGameEngine;
import unnamed.GameController;
import unnamed.GameSettings;
import unnamed.MapRegistry;
import unnamed.StorageUtil;

/**
 * The asserted status codes are the values play and end expect after their steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SavedGameTest {

	@Test
	public void pausingARunningLevelSavesItAndResumingContinuesIt() {
		Player player = Player.launch();
		play(player, "1");
		float elapsed = TDGameEngine.gameSecondsElapsedTotal;
		// The archive name includes GameSettings.versionCode.
		String archive = "archive/gameArchiveen" + GameSettings.versionCode;

		player.game.pause();
		// Pausing the activity writes the archive.
		assertTrue(StorageUtil.exists(player.activity(), archive));
		player.game.resume();
		Player.wait(1000);

		// The level is back at its saved moment (a fresh start would open on its intro at 0 s),
		// held on the pause menu, and the archive is used up.
		assertEquals(50, GameController.sceneState);
		assertEquals("1", TDGameEngine.mapId);
		assertEquals(5, TDGameEngine.status);
		assertFalse(TDGameEngine.isStarted);
		// Requiring more than 1 s to have elapsed keeps the equality check below from passing on a
		// level that never ran.
		assertTrue(elapsed > 1);
		assertEquals(elapsed, TDGameEngine.gameSecondsElapsedTotal, 0);
		assertFalse(StorageUtil.exists(player.activity(), archive));
	}

	@Test
	public void aWonLevelWritesItsScoreBesideTheStoredOnes() throws Exception {
		// Entry 2=205 is already stored. Winning level 1 must add 1=203 and keep entry 2.
		File records = write("ZDefense/gameRecorden", "2=205\n");
		Player player = Player.launch();
		assertEquals(205, MapRegistry.findByKey("2").normalResult);

		play(player, "1");
		end(true);

		Properties stored = read(records);
		assertEquals("205", stored.get("2"));
		assertEquals("203", stored.get("1"));
		assertEquals(203, MapRegistry.findByKey("1").normalResult);
	}

	@Test
	public void aLostLevelCountsOneMoreAttempt() throws Exception {
		// The stored count 3 for "1_2" must become 4 after one loss.
		File attempts = write("ZDefense/gameAttemptRecorden", "1_2=3\n");
		Player player = Player.launch();

		play(player, "1");
		end(false);

		assertEquals("4", read(attempts).get("1_2"));
	}

	/** Starts a level as the level list does, then skips its intro with the menu key. */
	private static void play(Player player, final String id) {
		// startMapByUuid runs on the engine's update thread, and the 500 ms wait lets that thread
		// pick it up.
		TDGameEngine.engine.runOnUpdateThread(new Runnable() {
			public void run() {
				GameController.startMapByUuid(id);
			}
		});
		Player.wait(500);
		// The menu key skips the intro. The 2000 ms of frames let the level run before status 5 is
		// checked.
		player.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Player.wait(2000);
		assertEquals(5, TDGameEngine.status);
	}

	/** Ends the running level the way its last wave or last life does. */
	private static void end(final boolean won) {
		// The end status is switched on the update thread, as the engine's own end of level does.
		// The 100 ms wait lets it run before status 10 is checked.
		TDGameEngine.engine.runOnUpdateThread(new Runnable() {
			public void run() {
				TDGameEngine.switchRunningStatusToEndStatus(won);
			}
		});
		Player.wait(100);
		assertEquals(10, TDGameEngine.status);
	}

	/** A file left by an earlier session (one past the first run's reset of the initial maps). */
	private static File write(String name, String text) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The ZDefense/cen file is written before the target file, so the game starts as in a
		// later session.
		File past = new File(Environment.getExternalStorageDirectory(), "ZDefense/cen");
		past.getParentFile().mkdirs();
		Files.write(past.toPath(), "14_d_a_r=t\n".getBytes());
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * Properties parses the key=value lines, so values come back as strings such as "205".
	 */
	private static Properties read(File file) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
