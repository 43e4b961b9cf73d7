/*
 * Opens the editor's tower, enemy and wave lists from the menu through EditorRun and edits entries
 * in their editors. Each edit is checked in the static MapEditorMenuActivity.mapDefine and in the
 * rows the lists show again after onResume. One test uses a short screen so that list rows are
 * recycled, and one uses a Turkish locale for number input.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobi.garrelio.avi.engine.map.data.EnemyDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

/** The editor's tower and enemy lists and their editors, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorListsTest {

	private static void clickRow(ListView list, int position) {
		// Child index equals position only while the list starts at its first row, which holds for
		// these calls.
		list.performItemClick(list.getChildAt(position), position, position);
		// The wait gives the started editor activity time to open before follow picks it up.
		Player.wait(100);
	}

	private static String rowInfo(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.MapEditorListItemInfo)).getText().toString();
	}

	@Test
	public void aTowersCostChangedInItsEditorIsKept() {
		EditorRun run = new EditorRun();
		MapEditorTowersChooseActivity towers = (MapEditorTowersChooseActivity) run.open(R.string.map_editor_menu_towers);
		ListView list = towers.getListView();
		assertEquals(5, list.getCount());

		clickRow(list, 1);
		MapEditorTowerActivity editor = (MapEditorTowerActivity) EditorRun.follow(towers);
		((EditText) editor.findViewById(R.id.TowerEditorCostMoney)).setText("30");
		editor.onBackPressed();
		// onResume is called by hand so the list rebuilds its rows after the editor returns.
		towers.onResume();
		Player.wait(100);

		TowerDefine tower = MapEditorMenuActivity.mapDefine.towers.get(1);
		assertEquals(30, ((TowerLevel) tower.towerLevel.get(0)).costMoney);
		// Only the first level's cost changed; the second keeps 15.
		assertEquals(15, ((TowerLevel) tower.towerLevel.get(1)).costMoney);
		// The row shows the first level's cost.
		assertEquals("$30", rowInfo(towers.getListView(), 1));
	}

	@Test
	@Config(qualifiers = "w480dp-h240dp-mdpi")
	public void aTowerUntickedInTheListStaysUntickedWhenScrolledBack() {
		EditorRun run = new EditorRun();
		MapEditorTowersChooseActivity towers = (MapEditorTowersChooseActivity) run.open(R.string.map_editor_menu_towers);
		ListView list = towers.getListView();
		// Unticking the first row removes that tower from the map, leaving 4 of 5.
		list.getChildAt(0).findViewById(R.id.MapEditorListItemCheckBox).performClick();
		assertEquals(4, MapEditorMenuActivity.mapDefine.towers.size());
		// Scrolling to the last row and back rebuilds row 0's view, which must take its state from
		// the data.
		list.setSelection(4);
		Player.wait(100);
		list.setSelection(0);
		Player.wait(100);
		assertEquals(false, ((CheckBox) list.getChildAt(0).findViewById(R.id.MapEditorListItemCheckBox)).isChecked());
	}

	@Test
	@Config(qualifiers = "tr-rTR-w480dp-h800dp-mdpi")
	public void anEnemysBaseHpAndSpeedChangedInItsEditorAreKeptInTheWaves() {
		EditorRun run = new EditorRun();
		MapEditorEnemiesChooseActivity enemies = (MapEditorEnemiesChooseActivity) run.open(R.string.map_editor_menu_enemies);
		ListView list = enemies.getListView();
		assertEquals(10, list.getCount());

		clickRow(list, 0);
		MapEditorEnemyActivity editor = (MapEditorEnemyActivity) EditorRun.follow(enemies);
		((EditText) editor.findViewById(R.id.EnemyEditorBaseHpText)).setText("300");
		((EditText) editor.findViewById(R.id.EnemyEditorBaseVelocityEditText)).setText("2.5");
		editor.onBackPressed();
		enemies.onResume();
		Player.wait(100);
		// The row shows base hp × base speed: 300 × 2.5 = 750.
		assertEquals("300 X 2.5 = 750", rowInfo(enemies.getListView(), 0));
		enemies.onBackPressed();

		WaveDefine firstWave = (WaveDefine) MapEditorMenuActivity.mapDefine.waves.get(0);
		// The edited enemy is the very define the first wave's first group refers to.
		EnemyDefine chomper = ((GroupEnemyDefine) firstWave.groupEnemy.get(0)).enemy;
		assertEquals(300, chomper.baseHP);
		assertEquals(2.5f, chomper.baseVelocity, 0);
	}

	@Test
	public void aWavesGroupsAreInsertedAndRemovedAndTheWavesLooped() {
		EditorRun run = new EditorRun();
		MapEditorWavesChooseActivity waves = (MapEditorWavesChooseActivity) run.open(R.string.map_editor_menu_waves);
		ListView list = waves.getListView();
		int waveCount = MapEditorMenuActivity.mapDefine.waves.size();
		assertEquals(waveCount, list.getCount());

		clickRow(list, 0);
		ShadowAlertDialog choice = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		// The dialog's first item opens the wave editor.
		choice.clickOnItem(0);
		MapEditorWaveEditorActivity editor = (MapEditorWaveEditorActivity) EditorRun.follow(waves);
		ListView groups = editor.getListView();
		// Insert adds a group after row 0, making two groups.
		groups.getChildAt(0).findViewById(R.id.MapEditorWaveEditorEnemyInsertButton).performClick();
		Player.wait(100);
		assertEquals(2, groups.getCount());
		Spinner enemy = (Spinner) groups.getChildAt(1).findViewById(R.id.MapEditorWaveEditorEnemyChooseSpinner);
		Spinner count = (Spinner) groups.getChildAt(1).findViewById(R.id.MapEditorWaveEditorEnemyNumSpinner);
		enemy.setSelection(3);
		// Enemy choice 3 is enemyDefines index 3; count choice 4 gives 5 enemies, as asserted
		// below.
		count.setSelection(4);
		Player.wait(100);
		// Removing the original group leaves only the new one, so the wave's total equals that
		// group's 5.
		groups.getChildAt(0).findViewById(R.id.MapEditorWaveEditorEnemyRemoveButton).performClick();
		Player.wait(100);
		editor.onBackPressed();
		WaveDefine wave = (WaveDefine) MapEditorMenuActivity.mapDefine.waves.get(0);
		assertEquals(1, wave.groupEnemy.size());
		GroupEnemyDefine group = (GroupEnemyDefine) wave.groupEnemy.get(0);
		assertEquals(((EnemyDefine) MapEditorMenuActivity.enemyDefines.get(3)).name, group.enemy.name);
		assertEquals(5, group.enemyNum);
		assertEquals(5, wave.enemyTotal);

		Shadows.shadowOf(waves).clickMenuItem(0);
		AlertDialog loop = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the loop dialog without a repeat count leaves the number of waves unchanged.
		loop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.wait(100);
		assertEquals(waveCount, MapEditorMenuActivity.mapDefine.waves.size());
		Shadows.shadowOf(waves).clickMenuItem(0);
		loop = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) loop.findViewById(R.id.MapEditorLoopTimesEditText)).setText("2");
		loop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.wait(100);
		// With a count of 2 the waves are repeated, doubling their number.
		assertEquals(2 * waveCount, MapEditorMenuActivity.mapDefine.waves.size());
		// The list opened again shows the doubled waves too.
		assertEquals(2 * waveCount, ((MapEditorWavesChooseActivity) EditorRun.follow(waves)).getListView().getCount());
	}
}
