/*
 * Sets every option of the map editor through the options screen's dialogs, then saves the map
 * under a name, starts a new map and loads the saved one. It then checks that each choice comes
 * back from the file into MapDefine or into MapEditorMenuActivity's static fields. Preference rows
 * and dialog items are addressed by position, so the constants must follow the screen's row order.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

/** The editor's options screen, its choices made in its dialogs, kept in the saved map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorOptionsTest {
	// Rows of the preference screen.
	static final int MONEY = 0, BASE_LIFE = 1, WAIT_TIME = 2, LOOP_MODE = 3, DELAY_MODE = 4, SPAWN_DELAY = 5, FACTORS = 6;

	/**
	 * Clicks the row's child view at the same index as its position, which holds only while the
	 * list is unscrolled. It waits 100 ms of frames so the dialog can show, then returns the
	 * latest dialog.
	 */
	private static AlertDialog openRow(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		Player.wait(100);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Picks a list dialog's item by index. As the reload shows, item 4 of BASE_LIFE gives baseLife
	 * 5, item 1 of WAIT_TIME gives 2 s, and item 5 of SPAWN_DELAY gives 0.5.
	 */
	private static void choose(ListView list, int row, int item) {
		Shadows.shadowOf(openRow(list, row)).clickOnItem(item);
		Player.wait(100);
	}

	@Test
	public void theMapsOptionsAndWaveFactorsAreKeptInTheSavedMap() {
		EditorRun run = new EditorRun();
		MapEditorOptionsActivity options = (MapEditorOptionsActivity) run.open(R.string.map_editor_menu_options);
		ListView list = options.getListView();

		AlertDialog money = openRow(list, MONEY);
		((EditText) money.findViewById(android.R.id.edit)).setText("120");
		// The money typed as "120" is read back as map.money 120 after the reload.
		money.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		choose(list, BASE_LIFE, 4);
		choose(list, WAIT_TIME, 1);
		choose(list, LOOP_MODE, 1);
		choose(list, SPAWN_DELAY, 5);
		choose(list, DELAY_MODE, 1);
		// The seek bar progress values 100, 10, 50 and 40 come back as wealth 1.0, speed 1.1,
		// health 0.5 and second health 0.4.
		AlertDialog factors = openRow(list, FACTORS);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveWealthFactorSeekBar)).setProgress(100);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveSpeedFactorSeekBar)).setProgress(10);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveHealthFactorSeekBar)).setProgress(50);
		((SeekBar) factors.findViewById(R.id.MapOptionsWaveHealthFactor2SeekBar)).setProgress(40);
		factors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.wait(100);
		// The loop mode is checked on the static field right after its dialog, not after the
		// reload.
		assertEquals(WaveDefine.LoopEntryExitPairMode.WAVE, MapEditorMenuActivity.loopEntryExitPairMode);

		// Back returns to the menu, where saveAs, newMap and load are driven.
		options.onBackPressed();
		run.saveAs("options");
		run.newMap();
		assertEquals(50, MapEditorMenuActivity.mapDefine.money);
		run.load("SD:map/options.xml");

		MapDefine map = MapEditorMenuActivity.mapDefine;
		assertEquals(120, map.money);
		assertEquals(5, map.baseLife);
		assertEquals(2f, map.eachWaveWaitTime, 0);
		assertEquals(0.5f, MapEditorMenuActivity.spawnDelay, 0);
		assertEquals(WaveDefine.GroupEnemyDelayMode.SAME_TIME, MapEditorMenuActivity.groupEnemyDelayMode);
		assertEquals(1.0f, MapEditorMenuActivity.wealthFactor, 0);
		assertEquals(1.1f, MapEditorMenuActivity.speedFactor, 0);
		assertEquals(0.5f, MapEditorMenuActivity.healthFactor, 0);
		assertEquals(0.4f, MapEditorMenuActivity.healthFactor2, 0);
		// The options also reach the wave data. The fourth wave's first group has enemy money 4
		// and a showInterval equal to the chosen spawn delay of 0.5.
		GroupEnemyDefine fourthWave = (GroupEnemyDefine) ((WaveDefine) map.waves.get(3)).groupEnemy.get(0);
		assertEquals(4, fourthWave.enemy.money);
		assertEquals(0.5f, fourthWave.showInterval, 0);
	}
}
