/*
 * Paints a map in the editor, saves it, starts a new one and reloads it, so the preview plays what
 * was read back from the file. The preview intent is run in Player's GameSceneActivity. The test
 * waits for an enemy to move and drags towers to check the range preview over a Range+ cell. Back
 * then leaves the game, and the test follows it to the editor menu, which must still show the same
 * map.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;
import unnamed.EnemyEntity;
import unnamed.IntroScreen;
import unnamed.Sprite2;
import unnamed.TowerPlacementPreview;

/** A map made in the editor, saved, loaded again and played in the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorPreviewTest {

	@Test
	public void aMapMadeInTheEditorIsSavedLoadedAndPlayedInThePreview() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorEditMapActivity editor = (MapEditorEditMapActivity) run.open(R.string.map_editor_menu_edit);
		// Places the entry at cell (0, 6), the exit at (13, 14) and the Range+ cell at (6, 9). The
		// later buys use (6, 9) and (8, 9).
		EditorRun.tapPalette(editor, MapEditorEditMapTest.ENTRY);
		EditorRun.tapCell(editor, 0, 6);
		EditorRun.tapPalette(editor, MapEditorEditMapTest.EXIT);
		EditorRun.tapCell(editor, 13, 14);
		EditorRun.tapPalette(editor, MapEditorEditMapTest.WALL + 5); // Range+
		EditorRun.tapCell(editor, 6, 9);
		// Back pairs the only entry with the only exit.
		editor.onBackPressed();
		// The map is saved and replaced by a new one before loading, so the preview uses the
		// reloaded file.
		run.saveAs("trail");
		run.newMap();
		run.load("SD:map/trail.xml");

		run.tapItem(R.string.map_editor_menu_preview);
		Intent preview = Shadows.shadowOf(run.menu).getNextStartedActivity();
		// The existing game activity is given the preview intent and restarted, so no new activity
		// is built.
		run.player.game.newIntent(preview).restart().resume();
		Player.wait(300);
		// Cell (0, 6) holding ENTRY proves the engine plays the edited map.
		assertEquals(GridDefine.GridElement.ENTRY, TDGameEngine.mapDefine.grids[0][6].gridElement);
		IntroScreen intro = TDGameEngine.mapInfoBoard;
		// Taps the centre of the continue button in scene units: the board's position, plus the
		// button's position inside the board, plus half its size.
		EditorRun.tap(run.player.activity(), intro.getX() + intro.continueButton.getX() + intro.continueButton.getWidth() / 2,
				intro.getY() + intro.continueButton.getY() + intro.continueButton.getHeight() / 2);
		// Waits up to 25 s of frames for the first enemy to spawn.
		for (int t = 0; t < 25 && TDGameEngine.map.enemies.size == 0; t++) {
			Player.wait(1000);
		}
		assertTrue(TDGameEngine.isStarted);
		EnemyEntity enemy = (EnemyEntity) TDGameEngine.map.enemies.get(0);
		float x = enemy.centerX, y = enemy.centerY;
		Player.wait(1000);
		// The positions are compared as "x,y" strings, so a move along either axis passes.
		assertNotEquals(x + "," + y, enemy.centerX + "," + enemy.centerY);
		// A tower dragged onto the Range+ cell shows its range that much wider, and off it its own range again.
		Object tower = ((Object[]) field(UndersideInfoBoard.class, "towerButtons").get(TDGameEngine.undersideInfoBoard))[0];
		Sprite2 range = (Sprite2) field(TowerPlacementPreview.class, "validSprite").get(tower);
		float own = (Float) field(TowerPlacementPreview.class, "baseRange").get(tower);
		run.player.buy(0, 6, 9);
		// The sprite's width is a diameter, so a range r shows as 2r wide, and the Range+ bonus is
		// added to the range before doubling.
		assertEquals(2 * (own + GridDefine.increaseTowerRangeDefine.effectTowerRange), shownWidth(range), 0.01f);
		run.player.buy(0, 8, 9);
		assertEquals(2 * own, shownWidth(range), 0.01f);

		run.player.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.wait(100);
		run.player.game.pause().stop();
		// Back ends the preview. follow returns the activity it started, which is the editor menu
		// again.
		run.menu = (MapEditorMenuActivity) EditorRun.follow(run.player.activity());
		assertEquals("SD:map/trail.xml", run.shownMapName());
		assertEquals(GridDefine.GridElement.EXIT, MapEditorMenuActivity.mapDefine.grids[13][14].gridElement);
	}

	/**
	 * Both ends of the sprite's local width are converted to scene coordinates, so any scale on
	 * the sprite or its parents counts in the result.
	 */
	private static float shownWidth(Sprite2 sprite) {
		return sprite.convertLocalToSceneCoordinates(sprite.getWidth(), 0)[0] - sprite.convertLocalToSceneCoordinates(0, 0)[0];
	}

	/**
	 * Returns a declared field of exactly this class, made accessible. Fields inherited from
	 * superclasses are not found.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
