/*
 * Paints cells of the map editor's grid with palette brushes through EditorRun, then saves the
 * map, resets it and loads it again to check each painted element in the MapDefine. It also reads
 * the private children and zIndex fields of Entity through reflection, to see which bridge images
 * the game layer draws and in which layer. The first test ends by changing a tower cost in the
 * tower editor and checking that the change reaches the tower placed on the loaded map.
 */
package mobi.garrelio.avi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.TowerLevel;
import unnamed.Entity;
import unnamed.GridMath;
import unnamed.MapEditorContext;

/** The map editor's grid painted with the palette's brushes, as a finger does it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MapEditorEditMapTest {
	// Palette buttons in the order MapEditorPalette builds them.
	static final int ENTRY = 0, EXIT = 1, DOOR = 2, TOWER = 3, BRIDGE = 4, ERASER = 5, LINK = 6, WALL = 7;

	@Test
	public void paintedCellsBridgesTowersAndLinksAreInTheSavedMap() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorEditMapActivity editor = (MapEditorEditMapActivity) run.open(R.string.map_editor_menu_edit);
		EditorRun.tapPalette(editor, ENTRY);
		EditorRun.tapCell(editor, 0, 6);
		EditorRun.tapPalette(editor, EXIT);
		EditorRun.tapCell(editor, 13, 14);
		EditorRun.tapPalette(editor, WALL);
		EditorRun.tapCell(editor, 5, 8);
		EditorRun.tapCell(editor, 5, 9);
		EditorRun.tapPalette(editor, DOOR);
		EditorRun.tapCell(editor, 6, 8);
		EditorRun.tapPalette(editor, TOWER);
		EditorRun.tapCell(editor, 7, 10);
		EditorRun.tapPalette(editor, BRIDGE);
		// The cell's screen position before the drag, compared below to show the view did not
		// scroll.
		float[] start = EditorRun.cellOnScreen(editor, 3, 6);
		EditorRun.drag(editor, 3, 6, 3, 9);
		// The bridge brush's drag leaves the map where it was.
		assertArrayEquals(start, EditorRun.cellOnScreen(editor, 3, 6), 0.01f);
		EditorRun.tapPalette(editor, ERASER);
		// Erasing the wall at (5,9) turns it back into space, which shows after the reload.
		EditorRun.tapCell(editor, 5, 9);
		EditorRun.tapPalette(editor, LINK);
		// Tapping the entry and then the exit with the link brush makes one entry/exit pair.
		EditorRun.tapCell(editor, 0, 6);
		EditorRun.tapCell(editor, 13, 14);

		// The bridge is drawn over its own cells.
		List<float[]> drawn = new ArrayList<float[]>();
		for (Entity child : children(MapEditorContext.gameLayer)) {
			// z index 1 marks the first bridge layer's images, one per cell from (3,6) to (3,9),
			// in drag order.
			if (zIndex(child) == 1) {
				drawn.add(new float[] {child.getX(), child.getY()});
			}
		}
		assertEquals(4, drawn.size());
		for (int j = 6; j <= 9; j++) {
			assertArrayEquals(new float[] {GridMath.gridColumnX(3), GridMath.gridRowY(3, j)}, drawn.get(j - 6), 0.01f);
		}

		// The editor is left before saving, so the menu's save acts on the edited map.
		editor.onBackPressed();
		run.saveAs("painted");
		run.newMap();
		// A new map has a wall at (0,6), so the entry found after loading comes from the saved
		// file.
		assertEquals(GridDefine.GridElement.WALL, MapEditorMenuActivity.mapDefine.grids[0][6].gridElement);
		run.load("SD:map/painted.xml");

		MapDefine map = MapEditorMenuActivity.mapDefine;
		assertEquals(GridDefine.GridElement.ENTRY, map.grids[0][6].gridElement);
		assertEquals(GridDefine.GridElement.EXIT, map.grids[13][14].gridElement);
		assertEquals(GridDefine.GridElement.WALL, map.grids[5][8].gridElement);
		assertEquals(GridDefine.GridElement.SPACE, map.grids[5][9].gridElement);
		assertEquals(GridDefine.anyWayDoorDefine.name, map.grids[6][8].name);
		for (int j = 6; j <= 9; j++) {
			assertEquals(1, map.bridgeGrids[3][j].size);
		}
		// The bridge stops at row 9; no bridge list exists at row 10.
		assertNull(map.bridgeGrids[3][10]);
		ExtraExistTowerOnMap tower = map.extraExistTowerOnMaps.get(0);
		assertArrayEquals(new int[] {7, 10}, new int[] {tower.row, tower.column});
		assertEquals(1, map.entryExitPairs.size());
		EntryExitPairDefine pair = map.entryExitPairs.get(0);
		assertArrayEquals(new int[] {0, 6, 13, 14}, new int[] {pair.entryPoint.x, pair.entryPoint.y, pair.exitPoint[0].x, pair.exitPoint[0].y});

		// A new cost for the loaded map's tower reaches the tower placed on it.
		MapEditorTowersChooseActivity towers = (MapEditorTowersChooseActivity) run.open(R.string.map_editor_menu_towers);
		towers.getListView().performItemClick(towers.getListView().getChildAt(0), 0, 0);
		MapEditorTowerActivity costs = (MapEditorTowerActivity) EditorRun.follow(towers);
		((EditText) costs.findViewById(R.id.TowerEditorCostMoney)).setText("30");
		costs.onBackPressed();
		// The cost set in the tower editor shows on the define held by the placed tower, so both
		// share the same tower define.
		assertEquals(30, ((TowerLevel) tower.towerDefine.towerLevel.get(0)).costMoney);
	}

	@Test
	public void aBridgeExtendedFromItsStartKeepsTheOtherLayersDrawn() throws Exception {
		EditorRun run = new EditorRun();
		MapEditorEditMapActivity editor = (MapEditorEditMapActivity) run.open(R.string.map_editor_menu_edit);
		EditorRun.tapPalette(editor, BRIDGE);
		EditorRun.drag(editor, 3, 6, 3, 9);
		// Dragging from the bridge's start at (3,6) up to (3,3) extends that same bridge.
		EditorRun.drag(editor, 3, 6, 3, 3);
		// The next bridge image: a second layer ends on (3,6) and is then carried on from there.
		EditorRun.tapPalette(editor, BRIDGE);
		EditorRun.drag(editor, 1, 6, 3, 6);
		EditorRun.drag(editor, 3, 6, 5, 6);

		List<Integer> layers = new ArrayList<Integer>();
		for (Entity child : children(MapEditorContext.gameLayer)) {
			// Only bridge images lying exactly on cell (3,6) are counted, one per layer.
			if (zIndex(child) > 0 && child.getX() == GridMath.gridColumnX(3) && child.getY() == GridMath.gridRowY(3, 6)) {
				layers.add(zIndex(child));
			}
		}
		// Cell (3,6) holds the first bridge in layer 1 and the second bridge image, which ends
		// there and is carried on, in layer 2.
		assertEquals(java.util.Arrays.asList(1, 2), layers);
	}

	@SuppressWarnings("unchecked")
	private static List<Entity> children(Entity parent) throws Exception {
		// children is private in Entity. A copy is returned so later changes to the layer do not
		// disturb a loop over it.
		Field children = Entity.class.getDeclaredField("children");
		children.setAccessible(true);
		return new ArrayList<Entity>((List<Entity>) children.get(parent));
	}

	private static int zIndex(Entity entity) throws Exception {
		// zIndex is also private and is read the same way.
		Field zIndex = Entity.class.getDeclaredField("zIndex");
		zIndex.setAccessible(true);
		return zIndex.getInt(entity);
	}
}
