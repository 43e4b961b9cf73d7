/*
 * Checks the more-maps flow against a server that lists two maps, together with the leaderboard
 * ids and the forum list that the same press fetches. The server is filled and started before each
 * test, so the launch's own fetch of the list reaches it. The test downloads from the board and
 * checks the saved record and the level list. It then checks the leaderboard file and lookup and
 * the forum properties. Last, a direct load of the map must still fail the signature check.
 */
package unnamed;

import static mobi.garrelio.avi.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.SignatureException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.StandInServer;

/** More maps (with the leaderboard ids and the forum list the same press fetches). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoreMapsTest {
	private StandInServer server;

	@Before
	public void serveTwoMaps() throws Exception {
		server = new StandInServer();
		// Records in mapList are separated by "<br/>"; each has the map's id, group, file name, a
		// flag and the signature.
		server.put("downloads.example/release/en/updateTime", "100");
		// The server can't sign: its signatures don't verify. The second map's file is missing.
		server.put("downloads.example/release/en/mapList",
				"50:1:100:3_Extra:1_Hill_50:false:c2lnbmF0dXJl<br/>51:1:100:3_Extra:2_Dunes_51:false:c2lnbmF0dXJl");
		server.put("downloads.example/release/en/map/3_Extra/1_Hill_50.gz",
				StandInServer.gzippedAsset("map/1_Basic/1_Meadow_1.xml"));
		// Keys are the map id and difficulty joined by "_", so "50_2" is map 50 on difficulty 2.
		server.put("maps.towerdefense.example/mapIdToLeaderBoardsId", "50_2=900001\n");
		server.put("forum.example/forum/api.php/api_m=api_init",
				"{\"apiclientid\":7,\"apiaccesstoken\":\"t\",\"apiversion\":\"1\",\"secret\":\"s\"}");
		server.put("forum.example/forum/api.php/api_m=api_forumlist",
				"[{\"forumid\":3,\"title\":\"Maps\",\"subforums\":\"[{\\\"forumid\\\":4,\\\"title\\\":\\\"New maps\\\"}]\"}]");
		// Started before the test launches the game, because launch fetches the map list.
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theBoardListsTheMapsDownloadsOneRecordsItAndTheLevelListShowsIt() throws Exception {
		// A Chinese SIM is the program's own way to the board's buttons on this package.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("cn");
		Player player = Player.launch();
		assertTrue(until(MapUpdater::isAllDone)); // the game fetched the map list at start

		player.tap(240, 178); // main menu: start
		player.tap(240, 678); // level list: more maps
		Player.wait(100);
		assertEquals(40, GameController.sceneState);
		MapDownloadBoard board = GameController.resultScene;
		// One header row plus one row for each listed map.
		assertEquals(1 + 2, board.rowHighlights.size); // a header and both maps

		player.tap(240, 678); // download
		assertTrue(until(() -> rowOf("50") != null)); // the level list shows it
		assertEquals("Hill", rowOf("50").title);
		File record = new File(RuntimeEnvironment.getApplication().getFilesDir(), "enInstallMap/downloadRecord");
		// The saved record drops the flag field: "50:1:100:3_Extra:1_Hill_50:false:<sig>" is
		// stored as "50:1:100:3_Extra:1_Hill_50:<sig>".
		assertEquals("50:1:100:3_Extra:1_Hill_50:c2lnbmF0dXJl", new String(Files.readAllBytes(record.toPath())));
		// Map 51 has no file on the server, so it stays offered and is never installed.
		assertEquals(1 + 1, board.rowHighlights.size); // the map the server lacks is still offered
		assertNull(MapUpdater.findMap("51"));

		// Leaderboard ids: fetched after the download, kept in mapIdToleaderId, looked up.
		assertEquals("900001", LeaderboardIdMap.getLeaderboardId("50", 2));
		File sd = new File(Environment.getExternalStorageDirectory(), "ZDefense");
		// The downloaded lines are written to the card exactly as served.
		assertEquals("50_2=900001\n", new String(Files.readAllBytes(new File(sd, "mapIdToleaderId").toPath())));

		// The forum list loads in the board, walking the subforums.
		File forums = new File(sd, "forumsInfo");
		// The forum file is written after the tap, so the test waits for it to exist.
		assertTrue(until(forums::exists));
		Properties list = new Properties();
		try (FileInputStream in = new FileInputStream(forums)) {
			list.load(in);
		}
		assertEquals("Maps", list.getProperty("3"));
		assertEquals("New maps", list.getProperty("4"));

		// The signature check stays in force: the game's own load of the map refuses it.
		try {
			MapFileUtil.loadMapDefine("50", player.activity(), false);
			fail("a map whose signature does not verify was opened");
		} catch (SignatureException expected) {
		}
	}

	/**
	 * Scans the level list's rows for a map id, skipping null entries; every other entry is cast
	 * to MapEntry. Returns null when no row has the id.
	 */
	private static MapEntry rowOf(String id) {
		for (Object data : GameController.menuScene.rowData) {
			if (data != null && ((MapEntry) data).id.equals(id)) {
				return (MapEntry) data;
			}
		}
		return null;
	}
}
