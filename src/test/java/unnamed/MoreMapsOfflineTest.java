/*
 * Checks the more-maps board while no map can be offered. The test covers the server being down,
 * the server being up with no map list, and a map list whose only record has no signature. The
 * server is started only partway through the test and stopped after it. Each case must leave the
 * board empty and the download record and folder empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.R;
import mobi.garrelio.avi.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoreMapsOfflineTest {
	/**
	 * Created stopped; the test starts it itself, so the first board opens with no server to
	 * reach.
	 */
	private final StandInServer server = new StandInServer();

	public MoreMapsOfflineTest() throws Exception {
	}

	@After
	public void stopServer() {
		// Runs after the test even when it fails, so the server does not outlive it.
		server.stop();
	}

	@Test
	public void withTheServerDownEmptyOrOfferingAnUnsignedMapNothingIsListedOrRecorded() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		Player player = Player.launch(); // the server is not running
		player.tap(240, 178); // main menu: start
		// The same spot opens more maps from the level list and is the board's refresh, which is
		// why later taps here refresh.
		player.tap(240, 678); // level list: more maps
		Player.wait(100);
		MapDownloadBoard board = GameController.resultScene;
		assertEquals(40, GameController.sceneState);
		assertShowsNothingToDownload(board);

		// The server comes up without a map list yet, then with a map whose record has no
		// signature; refresh each time.
		server.start();
		player.tap(240, 678); // refresh
		assertShowsNothingToDownload(board);
		server.put("downloads.example/release/en/updateTime", "100");
		// Six fields and no signature, where a signed record has a seventh.
		server.put("downloads.example/release/en/mapList", "52:1:100:3_Extra:1_Bare_52:false");
		server.put("downloads.example/release/en/map/3_Extra/1_Bare_52.gz",
				StandInServer.gzippedAsset("map/1_Basic/1_Meadow_1.xml"));
		player.tap(240, 678);
		File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "enreleaseServerInfo/mapList");
		// The list is cached exactly as served, yet nothing from it is offered or installed.
		assertEquals("52:1:100:3_Extra:1_Bare_52:false", new String(Files.readAllBytes(list.toPath())));
		assertShowsNothingToDownload(board);
		assertNull(MapRegistry.findByKey("52"));
	}

	private static void assertShowsNothingToDownload(MapDownloadBoard board) {
		// Waits for the board to redraw after the tap before reading it.
		Player.wait(100);
		assertEquals(0, board.rowHighlights.size);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_no_map_to_download),
				board.statusText.text);
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// File.length is 0 for an empty file and also for a missing one, so either passes.
		assertEquals(0, new File(files, "enInstallMap/downloadRecord").length());
		// The download folder must exist and hold no files.
		assertEquals(0, new File(files, "enDownloadMap").list().length);
	}
}
