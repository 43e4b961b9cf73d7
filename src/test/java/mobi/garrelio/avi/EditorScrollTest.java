package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.map.data.GridDefine;

/** The editor's camera scrolled by a finger, and the touches then converted through it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EditorScrollTest {

	@Test
	public void theEditorsMapFollowsTheFingerThatDragsIt() {
		EditorRun run = new EditorRun();
		MapEditorEditMapActivity editor = (MapEditorEditMapActivity) run.open(R.string.map_editor_menu_edit);
		float[] cell = EditorRun.cellOnScreen(editor, 6, 12);

		// With a brush other than the bridge, a drag scrolls.
		EditorRun.tapPalette(editor, MapEditorEditMapTest.WALL);
		EditorRun.touch(editor, MotionEvent.ACTION_DOWN, 300, 400);
		Player.wait(50);
		EditorRun.touch(editor, MotionEvent.ACTION_MOVE, 250, 380);
		Player.wait(50);
		EditorRun.touch(editor, MotionEvent.ACTION_MOVE, 204, 352);
		Player.wait(50);
		EditorRun.touch(editor, MotionEvent.ACTION_UP, 204, 352);
		Player.wait(100);

		// The cell moved with the finger (96 left, 48 up): a wall painted there lands on it.
		EditorRun.tap(editor, cell[0] - 96, cell[1] - 48);
		assertEquals(GridDefine.GridElement.WALL, MapEditorMenuActivity.mapDefine.grids[6][12].gridElement);
	}
}
