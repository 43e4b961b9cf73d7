package mobi.garrelio.avi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceEnvironment;
import unnamed.EntityBase;
import unnamed.GameController;
import unnamed.GridMath;
import unnamed.MainMenuBoard;
import unnamed.MapEditorPalette;
import unnamed.ZoomCamera;

/**
 * Test helper: opens the map editor from the main menu's button and touches its screens the way a
 * finger does. Engine screens are touched in view pixels, which the engine scales to its
 * 480x800 camera (the view is shorter than 800 under the action bar).
 */
final class EditorRun {
	final Player player;
	MapEditorMenuActivity menu;

	EditorRun() {
		player = Player.launch();
		MainMenuBoard board = (MainMenuBoard) GameController.background;
		tap(player.activity(), board.editMapLabel.getX() + board.editMapLabel.getWidth() / 2,
				board.editMapLabel.getY() + board.editMapLabel.getHeight() / 2);
		player.game.pause().stop();
		menu = (MapEditorMenuActivity) follow(player.activity());
	}

	/** Builds the activity that the given one started last, as the system would. */
	static Activity follow(Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(c, next).setup().get();
			Player.wait(100);
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the editor menu's grid item with this label and follows the screen it opens. */
	Activity open(int labelResId) {
		tapItem(labelResId);
		return follow(menu);
	}

	/** Taps the editor menu's grid item with this label. */
	void tapItem(int labelResId) {
		GridView grid = menu.findViewById(R.id.GridView);
		String label = menu.getString(labelResId);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (label.equals(((TextView) item.findViewById(R.id.ItemText)).getText().toString())) {
				grid.performItemClick(item, i, i);
				Player.wait(100);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The option menu's Save As: names the map in the dialog and confirms. */
	void saveAs(String name) {
		Shadows.shadowOf(menu).clickMenuItem(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.MapNameInput)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.wait(100);
	}

	/** The option menu's New: the menu restarts on a blank map. */
	void newMap() {
		Shadows.shadowOf(menu).clickMenuItem(3);
		Player.wait(100);
		menu = (MapEditorMenuActivity) follow(menu);
	}

	/** The option menu's Load: picks the listed map with this description. */
	void load(String description) {
		Shadows.shadowOf(menu).clickMenuItem(2);
		ShadowAlertDialog dialog = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		dialog.clickOnItem(java.util.Arrays.asList(dialog.getItems()).indexOf(description));
		Player.wait(100);
	}

	String shownMapName() {
		return ((TextView) menu.findViewById(R.id.MapEditorMenuMapNameTextView)).getText().toString();
	}

	/** A finger down and up at a point given in camera units. */
	static void tap(BaseGameActivity a, float x, float y) {
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		Player.wait(50);
		touch(a, MotionEvent.ACTION_UP, x, y);
		Player.wait(100);
	}

	static void touch(BaseGameActivity a, int action, float x, float y) {
		View view = a.renderSurfaceView;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				x * view.getWidth() / DeviceEnvironment.logicalWidth, y * view.getHeight() / DeviceEnvironment.logicalHeight, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Taps the middle of the palette button that was built at this index (a button that cycles
	 * is replaced by a new one at the same spot).
	 */
	static void tapPalette(MapEditorEditMapActivity editor, int index) {
		EntityBase button = (EntityBase) MapEditorPalette.buttons.get(index);
		float[] at = MapEditorPalette.background.convertLocalToSceneCoordinates(button.getX() + button.getWidth() / 2,
				button.getY() + button.getHeight() / 2);
		tap(editor, at[0], at[1]);
	}

	/** Where the centre of a map cell shows on the screen of the editor. */
	static float[] cellOnScreen(MapEditorEditMapActivity editor, int row, int column) {
		ZoomCamera camera = editor.camera;
		return new float[] {(GridMath.cellCenterX(row) - camera.getMinX()) * camera.getZoom(),
				(GridMath.cellCenterY(row, column) - camera.getMinY()) * camera.getZoom()};
	}

	static void tapCell(MapEditorEditMapActivity editor, int row, int column) {
		float[] at = cellOnScreen(editor, row, column);
		tap(editor, at[0], at[1]);
	}

	/** Drags a finger from one cell to another in moves of about 16 units, as a phone sends them. */
	static void drag(MapEditorEditMapActivity editor, int row, int column, int toRow, int toColumn) {
		float[] from = cellOnScreen(editor, row, column);
		float[] to = cellOnScreen(editor, toRow, toColumn);
		touch(editor, MotionEvent.ACTION_DOWN, from[0], from[1]);
		Player.wait(50);
		int moves = (int) Math.ceil(Math.hypot(to[0] - from[0], to[1] - from[1]) / 16);
		for (int m = 1; m <= moves; m++) {
			touch(editor, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * m / moves, from[1] + (to[1] - from[1]) * m / moves);
			Player.wait(20);
		}
		touch(editor, MotionEvent.ACTION_UP, to[0], to[1]);
		Player.wait(100);
	}
}
