/*
 * Wins level 1 and checks how the record shows on the level list and the records board. After the
 * win, the back key returns to the list (scene state 10), where row 1's stars must sit at the
 * spots the test works out from the list's private starSmall and buttonSize fields. The menu key
 * then opens the records board. A tap on its map row switches to unpassed maps only, and a tap on
 * its record row switches to endless results. A second menu key returns to the list, which by then
 * has dropped level 1 and shows level 2's eliteResult. The helpers key() and field() share nothing
 * but the list class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** A won level's record: stars on its row of the level list; the records board hides passed levels and switches to endless results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RecordsTest {

	@Test
	public void aWonLevelShowsItsStarsInTheListAndTheRecordsBoardCanHideIt() throws Exception {
		Player player = Player.launch();
		player.startLevel(1);
		MapSelectBoard list = GameController.menuScene;
		// Row 1 of the list holds level "1", which has no record (0) before the win.
		MapEntry level = (MapEntry) list.rowData.get(1);
		assertEquals("1", level.id);
		assertEquals(0, level.normalResult);

		// RoundTest's way to win: cannons and a laser inside the path's bend, then Rounds' play.
		player.buy(0, 7, 10);
		player.buy(0, 6, 10);
		player.buy(1, 7, 9);
		player.buy(0, 5, 10);
		Rounds.playToTheEnd(player);
		assertTrue(TDGameEngine.result);

		key(player, KeyEvent.KEYCODE_BACK);
		assertEquals(10, GameController.sceneState);
		Player.wait(1500);
		// normalResult holds 200 plus the stars, for example 202 for two stars, so the subtraction
		// gives 1 to 3.
		int stars = level.normalResult - 200;
		assertTrue(stars >= 1 && stars <= 3);
		// The row draws its stars from the right end of the list; the last one drawn sits here.
		Sprite2 star = (Sprite2) field("starSmall").get(list);
		float size = (Float) field("buttonSize").get(list);
		CostLabel row = (CostLabel) list.rowActors.get(1);
		// The last star drawn sits (4 - stars) sizes plus 2 left of the list's right edge: with
		// buttonSize 20 and two stars, that is listLeft + listWidth - 42.
		assertEquals(list.listLeft + list.listWidth - 2 - size * (4 - stars), star.getX(), 0.01f);
		// Its top is one size plus 2 above the middle of row 1's label.
		assertEquals(row.getY() + list.rowHeight / 2 - size - 2, star.getY(), 0.01f);

		// The menu key opens the records board; its map row shows only the levels not yet passed.
		key(player, KeyEvent.KEYCODE_MENU);
		RecordBoard board = GameController.menuNotice;
		assertSame(TDGameEngine.menuCameraLayer, board.getParent());
		player.tap(board.mapLabel.getX() + board.mapLabel.getWidth() / 2,
				board.mapLabel.getY() + board.mapLabel.getHeight() / 2);
		// One tap on the map row sets showMapOption to 2 and gives the label the text for unpassed
		// maps.
		assertEquals(2, GameSettings.showMapOption);
		assertEquals(board.unpassMapText, board.mapLabel.text);
		// Its record row switches the list from stars to the endless results.
		player.tap(board.recordLabel.getX() + board.recordLabel.getWidth() / 2,
				board.recordLabel.getY() + board.recordLabel.getHeight() / 2);
		assertFalse(GameSettings.showDefaultModeRecord);
		// The second menu key closes the board and shows the list again, rebuilt under both new
		// settings.
		key(player, KeyEvent.KEYCODE_MENU);
		assertSame(TDGameEngine.menuCameraLayer, list.getParent());
		// Level 1 is passed, so it is no longer a row.
		assertFalse(list.rowData.contains(level, true));
		MapEntry other = MapRegistry.findByKey("2");
		int otherRow = list.rowData.indexOf(other, true);
		assertTrue(otherRow >= 0);
		Player.wait(1500);
		// After 1.5 s the score label of level 2's row shows its endless result instead of stars.
		assertEquals(String.valueOf(other.eliteResult), ((TextLabel) list.scoreLabels.get(otherRow)).text);
	}

	private static void key(Player player, int code) {
		// Sends only the key-down and then gives the game 300 ms before the caller checks.
		player.activity().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		Player.wait(300);
	}

	/**
	 * Looks the field up on MapSelectBoard itself, so only fields declared there can be found.
	 */
	private static Field field(String name) throws Exception {
		Field field = MapSelectBoard.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
