/*
 * Serves the bytes of a bundled map from a local server at two paths, then opens the game's
 * browser from the main menu's Forum button. It replays the browser following a thread link and
 * two downloads. It then checks the files saved under external storage and the row the level list
 * shows for the saved map. The thread number in the link becomes part of both saved file names.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.CostLabel;
import unnamed.GameController;
import unnamed.MapEntry;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ForumMapTest {
	/**
	 * A new server is made with each test instance and stopped after each test by stopServer.
	 */
	private final StandInServer server = new StandInServer();

	public ForumMapTest() throws Exception {
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theBrowserSavesAForumMapAndTheLevelListShowsIt() throws Exception {
		// A map shipped in the assets serves as the download body, so the saved file length can be
		// compared with it.
		byte[] map = Files.readAllBytes(new File("src/main/assets/map/1_Basic/2_Canyon_2.xml").toPath());
		server.put("game.example/forum/attachment.php", map);
		server.put("game.example/forum/maps/Dunes.xml", map);
		// The server starts before the game launches, so every request finds it running.
		server.start();
		Player player = Player.launch();

		// The main menu's Forum button views the forum's address, which the game's browser takes.
		CostLabel forum = GameController.background.forumLabel;
		player.tap(forum.getX() + forum.getWidth() / 2, forum.getY() + forum.getHeight() / 2);
		Intent view = Shadows.shadowOf(player.activity()).getNextStartedActivity();
		// Resolving against the package manager shows that the game's own browser activity handles
		// the view intent.
		ResolveInfo resolved = player.activity().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(GameBrowserActivity.class.getName(), resolved.activityInfo.name);
		GameBrowserActivity browser = Robolectric.buildActivity(GameBrowserActivity.class, view).setup().get();
		WebView page = browser.findViewById(R.id.MapEditorBrowserWebView);
		// A link to a map's thread, then its attachment.
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://game.example/forum/showthread.php?26-a-hill-map");
		Shadows.shadowOf(page).getDownloadListener().onDownloadStart("http://game.example/forum/attachment.php?attachmentid=9",
				"agent", "attachment; filename=\"Hill.xml\"", "text/xml", map.length);

		// The saved name joins the attachment's filename, "forum" and the thread number.
		File saved = new File(Environment.getExternalStorageDirectory(), "ZDefense/forumMap/Hill_forum26.xml");
		assertTrue(saved.exists());
		assertEquals(map.length, saved.length());
		MapEntry shown = null;
		// Rows may be null, so they are skipped before the id is compared.
		for (Object row : GameController.menuScene.rowData) {
			if (row != null && ((MapEntry) row).id.equals("forum26")) {
				shown = (MapEntry) row;
			}
		}
		assertEquals("FDL:forumMap/Hill_forum26.xml", shown.description);

		// A download that names no file is saved under the name in its address.
		Shadows.shadowOf(page).getDownloadListener().onDownloadStart("http://game.example/forum/maps/Dunes.xml",
				"agent", null, "text/xml", map.length);
		// With no filename given, the last part of the address, Dunes, is used, still with the
		// thread 26 suffix.
		assertEquals(map.length, new File(Environment.getExternalStorageDirectory(), "ZDefense/forumMap/Dunes_forum26.xml").length());
	}
}
