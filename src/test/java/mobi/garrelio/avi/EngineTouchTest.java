/*
 * Buys a tower on a started level, taps it so its details show on the bottom board, then taps a
 * free cell so the tap falls through to the scene's touch listener.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.ui.andengine.hud.UndersideInfoBoard;
import unnamed.GridMath;
import unnamed.TowerEntity;

/** A touch on the game screen goes to the HUD's areas, then the scene's, then the scene touch listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineTouchTest {

	@Test
	public void aTapOnATowerSelectsItAndATapOnTheFreeMapGoesToTheBottomBoard() {
		Player player = Player.launch();
		player.startLevel(1);
		player.buy(0, 7, 10);
		TowerEntity tower = (TowerEntity) TDGameEngine.map.towers.get(0);
		UndersideInfoBoard board = TDGameEngine.undersideInfoBoard;
		// The board starts in state 1 before anything is selected.
		assertEquals(1, board.state);

		// The tower's own touch area in the scene takes the tap: its details show on the board.
		player.tap(GridMath.cellCenterX(7), GridMath.cellCenterY(7, 10));
		assertTrue(tower.towerView.showDetail);
		// The board switches to state 2 while the tower's details show.
		assertEquals(2, board.state);

		// No area holds a free cell: the scene's touch listener, the board, gets the click.
		player.tap(GridMath.cellCenterX(3), GridMath.cellCenterY(3, 4));
		// The click on a free cell hides the details again and returns the board to state 1.
		assertFalse(tower.towerView.showDetail);
		assertEquals(1, board.state);
	}
}
