/*
 * Helpers shared by the level tests. The tap overloads turn a game object into the screen point at
 * its centre, and tapCell maps a map cell through the activity's camera. playToTheEnd drives a
 * level by one action per waited second: a purchase while gold and free cells last, otherwise an
 * early wave call once the field is clear. Callers check the result themselves, since the loop can
 * also end after 300 seconds without one.
 */
package unnamed;

import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.engine.TDGameEngine;

/** Taps on the game's own objects and map cells, and a round of the first level played to its end. */
final class Rounds {
	private Rounds() {
	}

	/** Taps the middle of a board's sprite, label or button (its game coordinates). */
	static void tap(Player player, EntityBase button) {
		player.tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
	}

	/** Taps the middle of a list row (a row button's size is kept in its fields). */
	static void tap(Player player, TouchButton row) {
		// TouchButton's size is read from its width and height fields instead of getWidth and
		// getHeight.
		player.tap(row.getX() + row.width / 2, row.getY() + row.height / 2);
	}

	/** Taps the middle of map cell (i, j) as the camera shows it. */
	static void tapCell(Player player, int i, int j) {
		ZoomCamera camera = player.activity().camera;
		// World to screen is (world - camera minimum) * zoom: for example, a cell centre at x 100,
		// minX 20 and zoom 2 give a tap at x 160.
		player.tap((GridMath.cellCenterX(i) - camera.getMinX()) * camera.getZoom(),
				(GridMath.cellCenterY(i, j) - camera.getMinY()) * camera.getZoom());
	}

	/**
	 * Buys cannons inside the path's bend as money comes, and calls each next wave early with the
	 * sandglass once the field is clear, until the level ends.
	 */
	static void playToTheEnd(Player player) {
		// Cells still free for cannons after the fixed purchases of the tests; they are bought in
		// this order.
		int[][] cannons = {{6, 10}, {5, 10}, {6, 9}, {5, 9}, {9, 8}, {7, 8}, {6, 8}};
		int next = 0;
		// Runs for at most 300 waited seconds, or until status 10.
		for (int second = 0; second < 300 && TDGameEngine.status != 10; second++) {
			Player.wait(1000);
			// A purchase, when 8 gold is there, takes the second, so a wave call waits for a
			// second with no purchase.
			if (next < cannons.length && PlayerResources.gold >= 8) {
				player.buy(0, cannons[next][0], cannons[next][1]);
				next++;
			} else if (TDGameEngine.map.enemies.size == 0 && TDGameEngine.map.waveManager.hasMoreWaves()) {
				tap(player, TDGameEngine.undersideInfoBoard.waveButton);
			}
		}
	}
}
