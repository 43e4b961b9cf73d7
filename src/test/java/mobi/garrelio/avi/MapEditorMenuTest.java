package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The map editor's menu opened from the main menu: its grid of screens and its option menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorMenuTest {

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
		MapEditorMenuActivity.mapDefine.money = 77;
		// Two waves; the second one's spinners come in no later wave.
		MapEditorMenuActivity.mapDefine.waves = new ArrayList(MapEditorMenuActivity.mapDefine.waves.subList(0, 2));
		run.saveAs("mine");
		assertEquals("SD:map/mine.xml", run.shownMapName());
		File file = new File(Environment.getExternalStorageDirectory(), "ZDefense/map/mine.xml");
		assertTrue(file.isFile());

		Shadows.shadowOf(run.menu).clickMenuItem(4);
		Intent chooser = Shadows.shadowOf(run.menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/xml", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		run.newMap();
		assertEquals(50, MapEditorMenuActivity.mapDefine.money);
		run.load("SD:map/mine.xml");
		assertEquals(77, MapEditorMenuActivity.mapDefine.money);
		// Its health curve is fitted as linear.
		assertEquals(0, MapEditorMenuActivity.maxWaveDelay, 0);
		assertEquals("SD:map/mine.xml", run.shownMapName());
	}

	@Test
	public void theReadMeShowsTheHowToPage() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorReadMeActivity readMe = (MapEditorReadMeActivity) run.open(R.string.map_editor_menu_readme);
		WebView page = readMe.findViewById(R.id.MapEditorReadMeWebView);
		assertEquals("file:///android_asset/map_editor_how_to_en.html", Shadows.shadowOf(page).getLastLoadedUrl());
		readMe.getAssets().open("map_editor_how_to_en.html").close();
	}
}
