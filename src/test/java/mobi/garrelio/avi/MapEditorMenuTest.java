/*
 * Drives the map editor's menu screen through EditorRun and checks the result. Grid taps are
 * checked by reading which activity each tap started, and the option menu's item 4 shares the map.
 * Saves, new maps and loads all act on static state in MapEditorMenuActivity (mapDefine,
 * healthFactor2), so each test reads that state after its own saveAs, newMap and load calls. Those
 * calls must happen in that order. Map files live under ZDefense/map on Robolectric's external
 * storage, and the menu names them with an "SD:" prefix.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The map editor's menu opened from the main menu: its grid of screens and its option menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorMenuTest {

	/**
	 * Taps the grid item with this label and pops the next started activity from the shadow's
	 * queue. Because that call consumes the intent, each call sees only what its own tap started.
	 * Returns the short class name, such as ".MapEditorOptionsActivity", or null when the tap
	 * started nothing.
	 */
	private static String opened(EditorRun run, int labelResId) {
		run.tapItem(labelResId);
		Intent next = Shadows.shadowOf(run.menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void theGridOpensTheEditorsScreens() {
		EditorRun run = new EditorRun();
		assertEquals(".MapEditorEditMapActivity", opened(run, R.string.map_editor_menu_edit));
		assertEquals(".MapEditorOptionsActivity", opened(run, R.string.map_editor_menu_options));
		assertEquals(".MapEditorTowersChooseActivity", opened(run, R.string.map_editor_menu_towers));
		assertEquals(".MapEditorEnemiesChooseActivity", opened(run, R.string.map_editor_menu_enemies));
		assertEquals(".MapEditorWavesChooseActivity", opened(run, R.string.map_editor_menu_waves));
		assertEquals(".MapEditorReadMeActivity", opened(run, R.string.map_editor_menu_readme));
		// A blank map has no entry and exit pair to play.
		assertNull(opened(run, R.string.map_editor_menu_preview));
		assertEquals(run.menu.getString(R.string.map_editor_menu_main_alert_noentryexit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAsShareNewAndLoad() {
		EditorRun run = new EditorRun();
		// 77 differs from the new-map default of 50 asserted later, so reading 77 back proves the
		// loaded map is the saved one.
		MapEditorMenuActivity.mapDefine.money = 77;
		// Two waves; the second one's spinners come in no later wave.
		MapEditorMenuActivity.mapDefine.waves = new ArrayList(MapEditorMenuActivity.mapDefine.waves.subList(0, 2));
		run.saveAs("mine");
		// The name shown for a saved map is "SD:" plus its path under the ZDefense folder, so
		// "mine" becomes "SD:map/mine.xml" and the file ZDefense/map/mine.xml.
		assertEquals("SD:map/mine.xml", run.shownMapName());
		File file = new File(Environment.getExternalStorageDirectory(), "ZDefense/map/mine.xml");
		assertTrue(file.isFile());

		Shadows.shadowOf(run.menu).clickMenuItem(4);
		// Share starts a chooser that wraps an ACTION_SEND of type text/xml, and the saved file's
		// URI goes in as the stream extra.
		Intent chooser = Shadows.shadowOf(run.menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/xml", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		run.newMap();
		assertEquals(50, MapEditorMenuActivity.mapDefine.money);
		// The new map has no file yet: Share asks for a name and leaves mine.xml as it was.
		Shadows.shadowOf(run.menu).clickMenuItem(4);
		// Share on an unsaved map only asks for a name, so no activity is started.
		assertNull(Shadows.shadowOf(run.menu).getNextStartedActivity());
		run.load("SD:map/mine.xml");
		assertEquals(77, MapEditorMenuActivity.mapDefine.money);
		// Its health curve is fitted as linear.
		assertEquals(0, MapEditorMenuActivity.healthFactor2, 0);
		assertEquals("SD:map/mine.xml", run.shownMapName());
	}

	@Test
	public void loadMovesTheMapsKeptInTheAppsOwnFilesToTheMapFolder() throws Exception {
		EditorRun run = new EditorRun();
		// A map kept in the app's internal files folder is still addressed as "SD:map/old.xml".
		// Loading it leaves a copy in ZDefense/map on external storage.
		File old = new File(run.menu.getFilesDir(), "map/old.xml");
		old.getParentFile().mkdirs();
		// The bundled level asset is copied in so the old file is a valid map.
		Files.copy(new File("src/main/assets/map/1_Basic/2_Canyon_2.xml").toPath(), old.toPath());

		run.load("SD:map/old.xml");
		assertEquals("SD:map/old.xml", run.shownMapName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZDefense/map/old.xml").isFile());
	}

	@Test
	public void aMapThatFailsToLoadOrARecreatedMenuKeepsTheMapBeingEdited() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorMenuActivity.mapDefine.money = 77;
		run.saveAs("mine");
		File broken = new File(Environment.getExternalStorageDirectory(), "ZDefense/map/broken.xml");
		// The text "not a map" does not parse as a map. The failed load must leave mine.xml, with
		// money 77, as the map being edited.
		Files.write(broken.toPath(), "not a map".getBytes());
		run.load("SD:map/broken.xml");
		assertEquals("SD:map/mine.xml", run.shownMapName());
		assertEquals(77, MapEditorMenuActivity.mapDefine.money);

		Bundle state = new Bundle();
		// The state is saved into a Bundle and the menu is rebuilt from that Bundle and the same
		// intent, as a recreation would do. The edited map and its shown name must survive the
		// rebuild.
		new Instrumentation().callActivityOnSaveInstanceState(run.menu, state);
		run.menu = Robolectric.buildActivity(MapEditorMenuActivity.class, run.menu.getIntent()).setup(state).get();
		assertEquals(77, MapEditorMenuActivity.mapDefine.money);
		assertEquals("SD:map/mine.xml", run.shownMapName());
		// Share saves first; a save that fails shares nothing.
		File mine = new File(Environment.getExternalStorageDirectory(), "ZDefense/map/mine.xml");
		// A directory named mine.xml replaces the saved file, so the save that Share runs first
		// cannot write, and no chooser is started.
		assertTrue(mine.delete() && mine.mkdir());
		Shadows.shadowOf(run.menu).clickMenuItem(4);
		assertNull(Shadows.shadowOf(run.menu).getNextStartedActivity());
	}

	@Test
	public void theReadMeShowsTheHowToPage() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorReadMeActivity readMe = (MapEditorReadMeActivity) run.open(R.string.map_editor_menu_readme);
		WebView page = readMe.findViewById(R.id.MapEditorReadMeWebView);
		assertEquals("file:///android_asset/map_editor_how_to_en.html", Shadows.shadowOf(page).getLastLoadedUrl());
		// Opening the asset throws if the page is not bundled, so this checks that the page
		// exists, not just that its URL was loaded.
		readMe.getAssets().open("map_editor_how_to_en.html").close();
	}
}
