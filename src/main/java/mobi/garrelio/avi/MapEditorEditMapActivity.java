/*
 * Runs the map editor screen: it builds a scene from the shared map definition, then turns touches
 * into edits of that definition while keeping the drawn sprites in step with it. The engine load
 * callbacks set things up in order: the camera and editor context, then the textures and label
 * font, then the grid, pair lines and bridge layers, and last the towers. Clicks with any brush
 * but "bridge" go to applyEditTouch. A drag with the bridge brush records start and end cells,
 * draws a preview line, and calls buildBridge on release. gridSprites and bridgeSprites mirror the
 * definition's grids and bridgeGrids cell by cell. On back, entry/exit pairs are filled in and
 * wave groups are rebound to existing pairs.
 */
package mobi.garrelio.avi;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.ExtraExistTowerOnMap;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine.GridElement;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.GroupEnemyDefine;
import mobi.garrelio.avi.engine.map.data.TextureDefine;
import mobi.garrelio.avi.engine.map.data.TowerDefine;
import mobi.garrelio.avi.engine.map.data.WaveDefine;

import unnamed.DeviceEnvironment;
import unnamed.ZoomCamera;
import unnamed.EngineContext;
import unnamed.EngineSettings;
import unnamed.Entity;
import unnamed.EntityBase;
import unnamed.Font;
import unnamed.MapEditorContext;
import unnamed.GameImages;
import unnamed.GridMath;
import unnamed.GridCell;
import unnamed.CameraScene;
import unnamed.LinkLine;
import unnamed.MapEditorPalette;
import unnamed.MaskOverlay;
import unnamed.Scene;
import unnamed.SceneBackground;
import unnamed.ScreenFitPolicy;
import unnamed.TextLabel;
import unnamed.TextureOptions;
import unnamed.Texture;
import unnamed.Texture2;
import unnamed.TextureRegionFactory;
import unnamed.TileShapes;
import unnamed.TouchDetector;
import unnamed.TouchEvent;
import unnamed.Sprite2;
import unnamed.UiFactory;

public class MapEditorEditMapActivity extends BaseZoomScrollGameActivity {

	/**
	 * Selected brush, read by the keys "buttonName", "gridDefine", "towerDefine" and "imgXIndex";
	 * while it is null, touches make no edits.
	 */
	public static Map editorState;
	private Font labelFont;

	/**
	 * Pair built over several LINK_PAIR taps; it is kept until both ends are set and it does not
	 * equal a stored pair, then it is stored and cleared.
	 */
	private static EntryExitPairDefine pendingPair;
	/**
	 * Maps each stored pair to its drawn LinkLine so that erasing an entry or exit can detach the
	 * right line; it is created lazily in drawEntryExitPair.
	 */
	private static Map pairLines;
	
	/**
	 * Texture regions for the "ERASER" and "LINK_PAIR" buttons, keyed by the same names that
	 * editorState uses for buttonName.
	 */
	public static Map buttonSprites;
	
	/**
	 * Set from the drag in onSceneTouchEvent: 0 when both ends share a row, 1 when they share a
	 * column, 2 when the row and column deltas are equal, and -1 when the drag is invalid.
	 * buildBridge also uses it as the texture row of new bridge layers.
	 */
	private int bridgeDirection = -1; //0 = |; 1 = -; 2 = /;
	/**
	 * {row, column} of the cell under ACTION_DOWN; bridgeEnd holds the cell under the latest
	 * ACTION_MOVE, and buildBridge clears both.
	 */
	private Integer[] bridgeStart;
	private Integer[] bridgeEnd;
	private LinkLine bridgePreview;
	/**
	 * Sprite drawn for each cell's grid element or tower, or null for plain space cells; the space
	 * backdrop sprites drawn in onLoadScene are not stored here, so erasing never removes them.
	 */
	private EntityBase[][] gridSprites;
	/**
	 * Per cell, the sprites of its bridge layers, index-aligned with bridgeGrids[row][column], so
	 * layer k is drawn by sprite k.
	 */
	private Array[][] bridgeSprites;

	/**
	 * Gives the layer serial a bridge end should point to. An entry end always gets 0, which marks
	 * an open end. For an exit: an empty cell gives 1; with isLastLayerForBridgePart, it gives the
	 * serial of the cell's last layer; otherwise it gives the smallest positive serial not yet
	 * used there. For example, existing serials 1, 2 and 4 give 3.
	 */
	private static int getLayerSerialNo(int tempRow, int tempColumn, boolean isEntry, boolean isLastLayerForBridgePart) {
		//tempRow, tempColumn: Chỉ số bridgeGrid của đầu vào/đầu ra
		int layerSerialNo = 0;
		
		if (!isEntry) {
			if (MapEditorMenuActivity.mapDefine.bridgeGrids[tempRow][tempColumn] == null || MapEditorMenuActivity.mapDefine.bridgeGrids[tempRow][tempColumn].size == 0) {
				layerSerialNo = 1;
			}
			else {
				if (!isLastLayerForBridgePart) {
					layerSerialNo = 1;
					// Counts up from 1 and rescans every layer for each candidate, stopping at the
					// first serial no layer holds.
					findFree: while (true) {
						boolean isInTheList = false;
						for (GridDefine gridDefine : (Iterable<GridDefine>) MapEditorMenuActivity.mapDefine.bridgeGrids[tempRow][tempColumn]) {
							if (layerSerialNo == gridDefine.layerSerialNo) {
								isInTheList = true;
							}
						}
						if (!isInTheList) {
							break findFree;	
						}
						layerSerialNo++;
					}
				}
				else {
					layerSerialNo = ((GridDefine) MapEditorMenuActivity.mapDefine.bridgeGrids[tempRow][tempColumn].get(MapEditorMenuActivity.mapDefine.bridgeGrids[tempRow][tempColumn].size-1)).layerSerialNo;
				}
			}
		}
		
		return layerSerialNo;
	}
	/**
	 * Clears one cell's contents before it is redrawn or replaced. Tower cells are stored as space
	 * grids, so their sprites skip the first branch and are detached only after removeTowersAt
	 * reports a removal. Bridges on the cell are always cleared last.
	 */
	private void removeGridElement(int row, int column) {
		if (gridSprites[row][column] != null) {
			if (!MapEditorMenuActivity.mapDefine.grids[row][column].gridElement.equals(GridElement.SPACE)) {
				detachNode(MapEditorContext.gameLayer, gridSprites[row][column]);
				gridSprites[row][column] = null;
				
				//Trường hợp ô Vào/ra
				if (MapEditorMenuActivity.mapDefine.grids[row][column].gridElement.equals(GridElement.ENTRY) || MapEditorMenuActivity.mapDefine.grids[row][column].gridElement.equals(GridElement.EXIT)) {
					// Matching pairs are gathered first, because removing them inside the indexed
					// loop would shift later pairs past i.
					List<EntryExitPairDefine> entryExitPairDefinesToRemove = new ArrayList<EntryExitPairDefine>();
					for (int i = 0; i < MapEditorMenuActivity.mapDefine.entryExitPairs.size(); i++) {
						EntryExitPairDefine entryExitPairDefine = MapEditorMenuActivity.mapDefine.entryExitPairs.get(i);
						// A pair matches when the cell is its entry point or its first exit point.
						if ((entryExitPairDefine.entryPoint.x == row && entryExitPairDefine.entryPoint.y == column) || (entryExitPairDefine.exitPoint[0].x == row && entryExitPairDefine.exitPoint[0].y == column)) {
							entryExitPairDefinesToRemove.add(entryExitPairDefine);
						}
					}
					for (EntryExitPairDefine entryExitPairDefine : entryExitPairDefinesToRemove) {
						MapEditorMenuActivity.mapDefine.entryExitPairs.remove(entryExitPairDefine);
						LinkLine removedLine = (LinkLine) pairLines.get(entryExitPairDefine);
						if (removedLine != null) {
							// Lines hang under the same parent they were attached to in
							// drawEntryExitPair.
							detachNode(MapEditorContext.gameScene.getLastChild(), removedLine);
						}
						pairLines.remove(entryExitPairDefine);
					}
				}
			}
		}
		if (removeTowersAt(row, column)) {
			detachNode(MapEditorContext.gameLayer, gridSprites[row][column]);
			gridSprites[row][column] = null;
		}
		updateBridgeNeighbors(row, column);
	}
	/**
	 * Draws a white line five units wide from the entry cell's center to the first exit cell's
	 * center. A label with pairNumber is placed at half the offset between them, and the line is
	 * recorded in pairLines. Numbers are 1-based: onLoadScene passes i+1, and LINK_PAIR passes the
	 * list size right after adding the pair.
	 */
	private void drawEntryExitPair(EntryExitPairDefine entryExitPair, int pairNumber) {
		GridLocationDefine entryPoint = entryExitPair.entryPoint;
		GridLocationDefine exitPoint = entryExitPair.exitPoint[0];
		int row = entryPoint.x;
		int column = entryPoint.y;
		float fromX = GridMath.cellCenterX(row);
		float fromY = GridMath.cellCenterY(entryPoint.x, entryPoint.y);
		
		row = exitPoint.x;
		column = exitPoint.y;
		
		float toX = GridMath.cellCenterX(row);
		float toY = GridMath.cellCenterY(exitPoint.x, exitPoint.y);
		LinkLine lineDraw = new LinkLine(fromX, fromY, toX, toY, 5f);
		lineDraw.setColor(1, 1, 1);
		lineDraw.attachChild(new TextLabel((toX-fromX)/2, (toY-fromY)/2, labelFont, ""+pairNumber));
		MapEditorContext.gameScene.getLastChild().attachChild(lineDraw);
		if (pairLines == null) {
			pairLines = new HashMap();
		}
		pairLines.put(entryExitPair, lineDraw);
	}
	/**
	 * Detaching is queued with runOnUpdateThread, so the child leaves the scene later, on the
	 * engine's update thread, not during this call. Callers may still drop their reference right
	 * away.
	 */
	private void detachNode(final Entity parent, final Entity child) {
		runOnUpdateThread(new Runnable() {
			@Override
			public final void run() {
				parent.detachChild(child);
			}
		});
	}
	/**
	 * Applies one touch at the picked cell. Cells outside the map, or where isCanUseGrid returns
	 * -1, are ignored. ERASER restores the cell's base grid, LINK_PAIR builds pairs, "tower"
	 * places a tower, and any other brush places editorState's gridDefine through placeGrid.
	 */
	private void applyEditTouch(TouchEvent touchEvent) {
		if (editorState != null) {
			GridCell cell = GridMath.pickCell(touchEvent.getX(), touchEvent.getY());
			if (cell.gridI >= 0 && cell.gridI < MapEditorContext.map.rows && cell.gridJ >= 0 && cell.gridJ < MapEditorContext.map.cols) {
				if (MapEditorContext.mapDefine.isCanUseGrid(cell.gridI, cell.gridJ) != -1) {
					String buttonName = (String) editorState.get("buttonName");
					
					if (buttonName.equals("ERASER")) {
						int row = cell.gridI, column = cell.gridJ;
						int isCanUseGrid = MapEditorContext.mapDefine.isCanUseGrid(row, column);
						if (isCanUseGrid != -1) {
							// Cells with a positive isCanUseGrid erase back to a wall, so a wall
							// already there is left as it is; cells with 0 or below erase to
							// space, and no sprite is drawn for space.
							if ((isCanUseGrid > 0 && !MapEditorMenuActivity.mapDefine.grids[row][column].gridElement.equals(GridElement.WALL)) || isCanUseGrid <= 0) {
								removeGridElement(row, column);
								GridDefine gridDefine =  isCanUseGrid > 0 ? GridDefine.wallgridDefine : GridDefine.spaceGridDefine;
								
								if (gridDefine != null) {
									if (!gridDefine.gridElement.equals(GridElement.SPACE)) {
										EntityBase gridSprite = UiFactory.createGridSprite(GridMath.cellCenterX(row), GridMath.cellCenterY(row, column), gridDefine);
										gridSprites[row][column] = gridSprite;
										MapEditorContext.gameLayer.attachChild(gridSprite);
									}
									MapEditorMenuActivity.mapDefine.grids[row][column] = gridDefine;
								}
							}
						}
					}
					else if (buttonName.equals("LINK_PAIR")) {
						int row = cell.gridI, column = cell.gridJ;
						GridDefine gridDefine = MapEditorMenuActivity.mapDefine.grids[row][column];
						if (gridDefine.gridElement.equals(GridElement.ENTRY) || gridDefine.gridElement.equals(GridElement.EXIT)) {
							// A duplicate pair leaves pendingPair set, so the next tap on an entry
							// or exit overwrites that end and the check runs again.
							if (pendingPair == null) {
								pendingPair = new EntryExitPairDefine();
							}
							if (gridDefine.gridElement.equals(GridElement.ENTRY)) {
								pendingPair.entryPoint = new GridLocationDefine(row, column);
							}
							else {
								pendingPair.exitPoint[0] = new GridLocationDefine(row, column);
							}
							if (pendingPair.entryPoint != null && pendingPair.exitPoint[0] != null) {
								//Kiểm tra xem pair này đã có hay chưa
								boolean isExist = false;
								for (int i = 0; i < MapEditorMenuActivity.mapDefine.entryExitPairs.size(); i++) {
									EntryExitPairDefine entryExitPairDefine = MapEditorMenuActivity.mapDefine.entryExitPairs.get(i);
									if (entryExitPairDefine.equals(pendingPair)) {
										isExist = true;
										break;
									}
								}
								
								if (!isExist) {
									MapEditorMenuActivity.mapDefine.entryExitPairs.add(pendingPair);
									// The new pair's number is the list size after adding it: a
									// third pair is labelled 3.
									drawEntryExitPair(pendingPair, MapEditorMenuActivity.mapDefine.entryExitPairs.size());
									pendingPair = null;
								}
							}
						}
					}
					else if (buttonName.equals("tower")) {
						int row = cell.gridI, column = cell.gridJ;
						TowerDefine towerDefine = (TowerDefine) editorState.get("towerDefine");
						if (editorState != null) {
							// Towers go only on cells where isCanUseGrid is 0 or below. The cell's
							// grid becomes space, and the tower is recorded in
							// extraExistTowerOnMaps with a clone of the brush's define, not the
							// shared instance.
							int isCanUseGrid = MapEditorContext.mapDefine.isCanUseGrid(row, column);
							if (isCanUseGrid <= 0) {
								removeGridElement(row, column);
								Sprite2 gridSprite = UiFactory.createTowerSprite(GridMath.cellCenterX(row), GridMath.cellCenterY(row, column), towerDefine);
								MapEditorContext.gameLayer.attachChild(gridSprite);
								gridSprites[row][column] = gridSprite;
								MapEditorMenuActivity.mapDefine.grids[row][column] = GridDefine.spaceGridDefine;
								
								if (MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps == null) {
									MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps = new ArrayList<ExtraExistTowerOnMap>();
								}
								MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.add(new ExtraExistTowerOnMap(row, column, (TowerDefine) towerDefine.clone()));
							}
						}
					}
					else {
						placeGrid(cell.gridI, cell.gridJ, (GridDefine) editorState.get("gridDefine"));
					}
				}
			}
		}
	}
	/**
	 * Replaces the cell's contents with templateGridDefine and returns true when it placed
	 * something. Ordinary elements need isCanUseGrid of 0 or below, while ENTRY and EXIT templates
	 * are placed on any cell. For those two, values 1 to 4 pick the left, right, up or down
	 * variant; for example, an ENTRY on a cell that reports 3 becomes entryUpGridDefine. Other
	 * values keep the template as given.
	 */
	private boolean placeGrid(int row, int column, GridDefine templateGridDefine) {
		boolean hasPlaced = false;
		if (editorState != null) {
			int isCanUseGrid = MapEditorContext.mapDefine.isCanUseGrid(row, column);
			//Cho phép đặt ô editor đã chọn lên, hoặc ô Vào/ra
			//Nếu đặt Vào/ra, sẽ thay ô thành Vào/ra tương ứng
			if (isCanUseGrid <= 0 || (templateGridDefine.gridElement.equals(GridElement.ENTRY) || templateGridDefine.gridElement.equals(GridElement.EXIT))) {
				//Nếu có sẵn ô rồi thì gỡ bỏ ô đó
				removeGridElement(row, column);
				
				float screenX = GridMath.cellCenterX(row);
				float screenY = GridMath.cellCenterY(row, column);
				GridDefine gridDefine = templateGridDefine;
				// Read again after the removal, so the variant below comes from the cell's state
				// after it was cleared.
				isCanUseGrid = MapEditorContext.mapDefine.isCanUseGrid(row, column);

				if (templateGridDefine.gridElement.equals(GridElement.ENTRY)) {
					switch (isCanUseGrid) {
						case 1:
							gridDefine = GridDefine.entryLeftGridDefine;
							break;
						case 2:
							gridDefine = GridDefine.entryRightGridDefine;
							break;
						case 3:
							gridDefine = GridDefine.entryUpGridDefine;
							break;
						case 4:
							gridDefine = GridDefine.entryDownGridDefine;
							break;
					}
				}
				else if (templateGridDefine.gridElement.equals(GridElement.EXIT)) {
					switch (isCanUseGrid) {
						case 1:
							gridDefine = GridDefine.exitLeftGridDefine;
							break;
						case 2:
							gridDefine = GridDefine.exitRightGridDefine;
							break;
						case 3:
							gridDefine = GridDefine.exitUpGridDefine;
							break;
						case 4:
							gridDefine = GridDefine.exitDownGridDefine;
							break;
					}
				}
				
				EntityBase sprite = UiFactory.createGridSprite(screenX, screenY, gridDefine);
				MapEditorContext.gameLayer.attachChild(sprite);
				gridSprites[row][column] = sprite;
				MapEditorMenuActivity.mapDefine.grids[row][column] = gridDefine;
				hasPlaced = true;
			}
		}
		
		return hasPlaced;
	}
	/**
	 * When the cell has bridge layers, it detaches their sprites and drops both the sprites and
	 * the definitions. It then checks the six neighbours a bridge step can reach: left, right, up,
	 * down, up-left and down-right. These match buildBridge's row, column and same-sign diagonal
	 * moves. Any neighbour layer whose entry or exit pointed at this cell gets serial 0 at that
	 * end, which buildBridge reads as an open end it may extend.
	 */
	private void updateBridgeNeighbors(int row, int column) {
		if (bridgeSprites[row][column] != null) {
			for (EntityBase sprite : (Iterable<EntityBase>) bridgeSprites[row][column]) {
				detachNode(MapEditorContext.gameLayer, sprite);
			}
			bridgeSprites[row][column] = null;
			MapEditorMenuActivity.mapDefine.bridgeGrids[row][column] = null;
			
			int map_gridLengthX = MapEditorMenuActivity.mapDefine.grids.length;
			int map_gridLengthY = MapEditorMenuActivity.mapDefine.grids[0].length;
			
			List<Integer[]> points = new ArrayList<Integer[]>();
			if (column-1 >= 0) {
				points.add(new Integer[] {row, column-1});
			}
			if (row-1 >= 0) {
				points.add(new Integer[] {row-1, column});
			}
			if (row-1 >= 0 && column-1 >= 0) {
				points.add(new Integer[] {row-1, column-1});
			}
			if (column+1 < map_gridLengthY) {
				points.add(new Integer[] {row, column+1});
			}
			if (row+1 < map_gridLengthX) {
				points.add(new Integer[] {row+1, column});
			}
			if (row+1 < map_gridLengthX && column+1 < map_gridLengthY) {
				points.add(new Integer[] {row+1, column+1});
			}
			for (Integer[] point : points) {
				Array nbGridDefines = MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]];
				if (nbGridDefines != null) {
					for (GridDefine nbGridDefine : (Iterable<GridDefine>) nbGridDefines) {
						if (nbGridDefine.bridgeEntry[0] == row && nbGridDefine.bridgeEntry[1] == column) {
							nbGridDefine.bridgeEntry[2] = 0;
						}
						if (nbGridDefine.bridgeExit[0] == row && nbGridDefine.bridgeExit[1] == column) {
							nbGridDefine.bridgeExit[2] = 0;
						}
					}
				}
			}
		}
	}
	/**
	 * Removes every tower record placed at the cell and returns whether any was removed. It leaves
	 * the sprites alone, so the caller detaches them.
	 */
	private static boolean removeTowersAt(int row, int column) {
		boolean result = false;
		if (MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps != null) {
			// Records are gathered first, because removing from the list inside its for-each would
			// break the iteration.
			List<ExtraExistTowerOnMap> towersToRemove = new ArrayList<ExtraExistTowerOnMap>();
			for (ExtraExistTowerOnMap extraExistTowerOnMap : MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps) {
				if (extraExistTowerOnMap.row == row && extraExistTowerOnMap.column == column) {
					towersToRemove.add(extraExistTowerOnMap);
				}
			}
			for (ExtraExistTowerOnMap extraExistTowerOnMap : towersToRemove) {
				MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps.remove(extraExistTowerOnMap);
				result = true;
			}
		}
		return result;
	}
	private void initBridgeSprites() {
		//Khởi tạo bridgeGrids và bridgeSprites
		if (MapEditorMenuActivity.mapDefine.bridgeGrids == null) {
			// Created sized to the map, so later code can index bridgeGrids without null checks on
			// the outer array.
			MapEditorMenuActivity.mapDefine.bridgeGrids = new Array[MapEditorContext.map.rows][MapEditorContext.map.cols];
		}
		Array[][] bridgeDefines = MapEditorMenuActivity.mapDefine.bridgeGrids;
		// Sprites are added in layer order, so index k in bridgeSprites matches layer k in
		// bridgeGrids for the same cell.
		bridgeSprites = new Array[MapEditorContext.map.rows][MapEditorContext.map.cols];
		if (bridgeDefines != null) {
			for (int i = 0; i < bridgeDefines.length; i++) {
				for (int j = 0; j < bridgeDefines[0].length; j++) {
					Array bridgeGrids = bridgeDefines[i][j];
					if (bridgeGrids != null) {
						float screenX = GridMath.gridColumnX(i);
						float screenY = GridMath.gridRowY(i, j);
						int length = bridgeGrids.size;
						for (int k = 0; k < length; k++) {
							EntityBase sprite = UiFactory.createSprite(screenX, screenY, ((GridDefine) bridgeGrids.get(k)).texture);
							MapEditorContext.gameLayer.attachChild(sprite);
							if (bridgeSprites[i][j] == null) {
								bridgeSprites[i][j] = new Array();
							}
							bridgeSprites[i][j].add(sprite);
						}
					}
				}
			}
		}
	}
	/**
	 * Commits the dragged bridge on touch release. It removes the preview, walks the straight path
	 * from start to end, and gives each path cell a bridge layer linked to its neighbours by layer
	 * serials. Start and end are always cleared afterwards.
	 */
	private void buildBridge() {
		if (bridgePreview != null) {
			detachNode(MapEditorContext.gameLayer, bridgePreview);
			bridgePreview = null;
		}	
		
		// bridgeDirection is -1 for drags that are not a row, a column or an equal-delta diagonal,
		// or whose ends fail the checks in onSceneTouchEvent; in that case nothing is built.
		if (bridgeDirection != -1 && bridgeStart != null && bridgeStart.length == 2 && bridgeEnd != null && bridgeEnd.length == 2 && bridgeStart[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length && bridgeStart[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length && bridgeEnd[0] < MapEditorMenuActivity.mapDefine.bridgeGrids.length && bridgeEnd[1] < MapEditorMenuActivity.mapDefine.bridgeGrids[0].length) {
			//Xác nhận lại xem có tạo cầu được hay không
			//1 và -1 tương ứng +1 và -1
			//0 tương ứng 0
			int directionX = 0, directionY = 0;
			
			//Trường hợp đang bắc đè lên chính cái cầu vừa bắc xong
			boolean leftover_entry_layer = true;
			// An existing layer at the start cell whose texture row equals the brush's imgXIndex
			// is the candidate for extension. An end with serial 0 is open. When the exit is open,
			// the entry is also marked open, so the exit is the end that gets redirected.
			boolean leftover_exit_layer = true;
			
			//Có đè lên 1 cầu đã bắt
			int upgradingBridgedefine_index = -1;
			GridDefine upgradingBridgeDefine = null;
			
			//Trường hợp dự định đè lên 1 cây cầu đã build

			Array oldBridgeDefines = MapEditorMenuActivity.mapDefine.bridgeGrids[bridgeStart[0]][bridgeStart[1]];
			if (oldBridgeDefines != null && oldBridgeDefines.size > 0) {
				int index = 0;
				for (Object obj : oldBridgeDefines) {
					GridDefine oldBridgeDefine = (GridDefine) obj;
					if (oldBridgeDefine.texture.rowIndex == (Integer) editorState.get("imgXIndex")) {
						upgradingBridgeDefine = oldBridgeDefine;
						upgradingBridgedefine_index = index;
						break;
					}
					index++;
				}
				//Đã có cầu đè lên
				if (upgradingBridgeDefine != null) {					
					leftover_entry_layer = upgradingBridgeDefine.bridgeEntry[2] == 0 ? false : true; 
					leftover_exit_layer = upgradingBridgeDefine.bridgeExit[2] == 0 ? false : true;
					//Đầu ra còn trống thì cũng nối tiếp vào cầu cũ
					if (!leftover_exit_layer) {
						leftover_entry_layer = false;
					}
				}
			}
			
			// Example: a start of (2,3) and an end of (5,6) give a pathLength of 3 and a step of
			// (1,1), so the path is (2,3), (3,4), (4,5), (5,6).
			int start_row = bridgeStart[0];
			int start_column = bridgeStart[1];
			
			int end_row = bridgeEnd[0];
			int end_column = bridgeEnd[1];
			
			List<Integer[]> path = new ArrayList<Integer[]>();
			int pathLength = 0;
			if (Math.abs(end_row - start_row) > Math.abs(end_column-start_column)) {
				pathLength = Math.abs(end_row-start_row);
			}
			else {
				pathLength = Math.abs(end_column-start_column);
			}
			
			if (start_row == end_row) {
				directionX = 0;
				directionY = end_column > start_column ? 1 : -1;
			}
			else if (start_column == end_column) {
				directionX = end_row > start_row ? 1 : -1;
				directionY = 0;
			}
			else if (end_column - start_column == end_row - start_row) {
				if (end_column > start_column) {
					directionX = 1;
					directionY = 1;
				}
				else {
					directionX = -1;
					directionY = -1;
				}
			}
			for (int i = 0; i <= pathLength; i++) {
				int x = i*directionX + start_row;
				int y = i*directionY + start_column;
				path.add(new Integer[] {x, y});
			}
			// A start and end on the same cell give a single-point path, and nothing is built.
			if (path.size() < 2) {
				bridgeStart = null;
				bridgeEnd = null;
			}
			else {
				GridDefine result = null;
				for (int i = 0; i < path.size(); i++) {
					Integer[] point = path.get(i);
					// A cell without bridge layers first gets a wall under it through placeGrid,
					// which places it only where isCanUseGrid is 0 or below.
					if (MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]] == null || MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]].size == 0) {
						//Cho này phải là wall (hoặc đang hover lên wall)
						placeGrid(point[0], point[1], GridDefine.wallgridDefine);
					}
					
					// The first cell has no predecessor on the path, and the last has no
					// successor. For each, the missing neighbour comes from
					// TileShapes.getAdjacentCells, given the cell and its one path neighbour.
					Integer[] prevPoint;
					if (i == 0) {
						prevPoint = path.get(i+1);
						int[] cellFromGrid = TileShapes.getAdjacentCells(point[0], point[1], prevPoint[0], prevPoint[1]);
					    prevPoint = new Integer[] {cellFromGrid[0], cellFromGrid[1]};
					}
					else {
						prevPoint = path.get(i-1);
					}
					
					Integer[] nextPoint;
					if (i == path.size()-1) {
						int[] cellFromGrid = TileShapes.getAdjacentCells(point[0], point[1], prevPoint[0], prevPoint[1]);
						nextPoint = new Integer[] {cellFromGrid[0], cellFromGrid[1]};
					}
					else {
						nextPoint = path.get(i+1);
					}

					// The first cell extends the matching old layer instead of adding one when
					// either of its ends was open. The redirected end now points at the next path
					// cell, and the texture shape is reclassified from the kept end, this cell and
					// the next cell. The old sprite is detached and replaced at the same index
					// below.
					if (!leftover_entry_layer && i == 0) {
						int textureIndexX = (Integer) editorState.get("imgXIndex");
						int textureIndexY = -1;
						if (leftover_exit_layer) {
							upgradingBridgeDefine.bridgeEntry = new int[] {nextPoint[0], nextPoint[1], getLayerSerialNo(nextPoint[0], nextPoint[1], false, false)};
							textureIndexY = TileShapes.classifyShape(upgradingBridgeDefine.bridgeExit[0], upgradingBridgeDefine.bridgeExit[1], point[0], point[1], nextPoint[0], nextPoint[1]);
						}
						else {
							upgradingBridgeDefine.bridgeExit = new int[] {nextPoint[0], nextPoint[1], getLayerSerialNo(nextPoint[0], nextPoint[1], false, false)};
							textureIndexY = TileShapes.classifyShape(upgradingBridgeDefine.bridgeEntry[0], upgradingBridgeDefine.bridgeEntry[1], point[0], point[1], nextPoint[0], nextPoint[1]);
						}
						upgradingBridgeDefine.texture = new TextureDefine("bridge", textureIndexX, textureIndexY);
						
						//Thay thế upgradingBridgeDefine vào vị trí cũ
						MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]].set(upgradingBridgedefine_index, upgradingBridgeDefine);
						EntityBase oldSprite = (EntityBase) bridgeSprites[point[0]][point[1]].get(upgradingBridgedefine_index);
						detachNode(MapEditorContext.gameLayer, oldSprite);
						
						result = upgradingBridgeDefine;
					}
					else {
						//Không build đè lên bridge cũ
						GridDefine gridDefine = (GridDefine) GridDefine.bridgeGridDefine.clone();
						// The serial is computed before this layer is added, so it is the smallest
						// free one here. It also equals the exit serial the previous cell computed
						// for this cell, which keeps the two links consistent.
						gridDefine.layerSerialNo = getLayerSerialNo(point[0], point[1], false, false);
						
						if (i == 0) {
							// The first cell's entry and the last cell's exit get serial 0,
							// leaving the bridge's two ends open. The entry of every other cell
							// points at the previous cell's last layer, which is the layer added
							// one step earlier.
							gridDefine.bridgeEntry = new int[] {prevPoint[0], prevPoint[1], getLayerSerialNo(prevPoint[0], prevPoint[1], true, true)};
						}
						else {
							gridDefine.bridgeEntry = new int[] {prevPoint[0], prevPoint[1], getLayerSerialNo(prevPoint[0], prevPoint[1], false, true)};
						}
						if (i == path.size()-1) {
							gridDefine.bridgeExit = new int[] {nextPoint[0], nextPoint[1], getLayerSerialNo(nextPoint[0], nextPoint[1], true, false)};
						}
						else {
							gridDefine.bridgeExit = new int[] {nextPoint[0], nextPoint[1], getLayerSerialNo(nextPoint[0], nextPoint[1], false, false)};
						}

						int gridX = (Integer) editorState.get("imgXIndex");

						// The texture column comes from the brush's imgXIndex and the row from
						// bridgeDirection.
						gridDefine.texture = new TextureDefine("bridge", gridX, bridgeDirection);
						if (MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]] == null) {
							MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]] = new Array();
						}
		
						MapEditorMenuActivity.mapDefine.bridgeGrids[point[0]][point[1]].add(gridDefine);
						result = gridDefine;
					}
					
					EntityBase sprite = UiFactory.createSpriteAt(point[0], point[1], result.texture);

					// The layer serial becomes the z-index, so higher layers draw above lower ones
					// once the children are sorted. A sort failure is only logged, and the sprite
					// stays attached.
					sprite.setZIndex(result.layerSerialNo);
					MapEditorContext.gameLayer.attachChild(sprite);
					try {
						MapEditorContext.gameLayer.sortChildren();
					} catch (Exception e) {
						Log.e("buildBridge", "sortChildren()", e);
					}
					if (bridgeSprites[point[0]][point[1]] == null) {
						bridgeSprites[point[0]][point[1]] = new Array();
					}
					// An extended layer's sprite takes the detached one's place, so sprites keep
					// the order of the layers.
					if (result == upgradingBridgeDefine) {
						bridgeSprites[point[0]][point[1]].set(upgradingBridgedefine_index, sprite);
					}
					else {
						bridgeSprites[point[0]][point[1]].add(sprite);
					}
				}
				bridgeStart = null;
				bridgeEnd = null;
			}
		}
		else {
			bridgeStart = null;
			bridgeEnd = null;
		}
	}

	
	@Override
	public final EngineContext onLoadEngine() {
		EngineContext engineContext = null;
		try {
			// The camera covers the device's logical size in portrait. If setup throws, a toast is
			// shown and null is returned instead of an engine context.
			camera = new ZoomCamera(DeviceEnvironment.logicalWidth, DeviceEnvironment.logicalHeight);
			engineContext = new EngineContext(new EngineSettings(EngineSettings.ScreenOrientation.PORTRAIT, new ScreenFitPolicy(), camera));
			
			MapEditorContext.setupEditor(this, MapEditorMenuActivity.mapDefine);
		} catch (Exception e) {
			Log.e("MapEditorEditMapActivity.onLoadEngine", "Exception", e);
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
		}
		return engineContext;
	}

	@Override
	public final void onLoadResources() {
		// labelFont, loaded here, must exist before onLoadScene, because drawEntryExitPair uses it
		// for pair numbers. Its size is 0.7 times the grid size.
		GameImages.loadMapImages();
	
		buttonSprites = new HashMap();
		
		Texture eraserTexture = new Texture(128, 128, TextureOptions.IMAGE_OPTIONS);
		MapEditorContext.editActivity.getEngine().getTextureManager().addTexture(eraserTexture);
		Texture2 eraserTextureRegion = TextureRegionFactory.createFromAsset(eraserTexture, MapEditorContext.editActivity, "gfx/map_editor/eraser.png");
		buttonSprites.put("ERASER", eraserTextureRegion);
		
		Texture linkTexture = new Texture(128, 128, TextureOptions.IMAGE_OPTIONS);
		MapEditorContext.editActivity.getEngine().getTextureManager().addTexture(linkTexture);
		Texture2 linkTextureRegion = TextureRegionFactory.createFromAsset(linkTexture, MapEditorContext.editActivity, "gfx/map_editor/link_pair.png");
		buttonSprites.put("LINK_PAIR", linkTextureRegion);
		
		Texture labelTexture = new Texture(256, 256, TextureOptions.FONT_OPTIONS);
		MapEditorContext.editActivity.getEngine().getTextureManager().addTexture(labelTexture);
		labelFont = new Font(labelTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 0.7f*MapEditorContext.gridSize, Color.RED);
		MapEditorContext.editActivity.getEngine().getFontRegistry().addFont(labelFont);
	}
	@Override
	public final Scene onLoadScene() {
		// The palette and mask sit on the camera's HUD scene, so they stay fixed while the map
		// layer scrolls and zooms. The palette is sized from 8.5/10 and 1.5/10 of the logical
		// height and the full width.
		Scene scene = new Scene(2);
		scene.setBackground(new SceneBackground((byte)0));
		CameraScene sceneGroup = new CameraScene();
		MapEditorContext.setScenes(scene, sceneGroup);

		sceneGroup.enableTouchAreaBinding();

		camera.setHud(sceneGroup);		

		float map_height = DeviceEnvironment.logicalHeight;
		float map_width = DeviceEnvironment.logicalWidth;
		
		MapEditorPalette editorPalette = new MapEditorPalette(8.5f*map_height/10, map_width, map_height*1.5f/10);
		
		sceneGroup.getLastChild().attachChild(editorPalette);
		
		MaskOverlay maskOverlay = new MaskOverlay(map_width, MapEditorContext.gridSize/2);
		sceneGroup.getLastChild().attachChild(maskOverlay);
		
		scrollDetector = new TouchDetector(this);
		scene.setOnSceneTouchListener(this);
		scene.enableTouchAreaBinding();

		
		//Init gride map
		gridSprites = new EntityBase[MapEditorContext.map.rows][MapEditorContext.map.cols];
		
		// Each usable cell (isCanUseGrid of 0) gets a space backdrop sprite, and each non-space
		// element gets its own sprite on top. Only the element sprite is stored in gridSprites.
		for (int i = 0; i < MapEditorContext.map.rows; i++) {
			for (int j = 0; j < MapEditorContext.map.cols; j++) {
				float screenX = GridMath.cellCenterX(i);
				float screenY = GridMath.cellCenterY(i, j);
				
				//vẽ không gian
				if (MapEditorContext.mapDefine.isCanUseGrid(i, j) == 0) {
					EntityBase sprite = UiFactory.createGridSprite(screenX, screenY, GridDefine.spaceGridDefine);
					MapEditorContext.gameLayer.attachChild(sprite);
				}

				//vẽ gạch đáy
				//vẽ gạch tường
				//Không vẽ spaceGridDefine
				if (!MapEditorContext.mapDefine.grids[i][j].gridElement.equals(GridElement.SPACE)) {
					EntityBase sprite = UiFactory.createGridSprite(screenX, screenY, MapEditorContext.mapDefine.grids[i][j]);
					if (sprite != null) { 
						MapEditorContext.gameLayer.attachChild(sprite);
						gridSprites[i][j] = sprite;
					}
					else {
						gridSprites[i][j] = null;
					}
				}
			}
		}
		// Pairs are numbered from 1 in list order. A missing list is replaced with an empty one,
		// so later code can call size() and add().
		if (MapEditorContext.mapDefine.entryExitPairs != null) {
			for (int i = 0; i < MapEditorContext.mapDefine.entryExitPairs.size(); i++) {
				EntryExitPairDefine entryExitPair = MapEditorContext.mapDefine.entryExitPairs.get(i);
				drawEntryExitPair(entryExitPair, i+1);
			}
		}
		else {
			MapEditorContext.mapDefine.entryExitPairs = new ArrayList<EntryExitPairDefine>();
		}
		//Init bridge
		initBridgeSprites();
		
		return scene;
	}
	@Override
	public final void onLoadComplete() {
		// Towers are drawn here, after onLoadScene has created gridSprites, and each tower's
		// sprite is stored for its cell so that erasing can detach it.
		MapEditorContext.baseActivity = MapEditorEditMapActivity.this;
		
		List<ExtraExistTowerOnMap> extraExistTowerOnMaps = MapEditorMenuActivity.mapDefine.extraExistTowerOnMaps;
		if (extraExistTowerOnMaps != null) {
			for (ExtraExistTowerOnMap extraExistTowerOnMap : extraExistTowerOnMaps) {
				int row = extraExistTowerOnMap.row;
				int column = extraExistTowerOnMap.column;
				Sprite2 sprite = UiFactory.createTowerSprite(GridMath.cellCenterX(row), GridMath.cellCenterY(extraExistTowerOnMap.row, extraExistTowerOnMap.column), extraExistTowerOnMap.towerDefine);
				if (sprite != null) {
					MapEditorContext.gameLayer.attachChild(sprite);
					gridSprites[extraExistTowerOnMap.row][extraExistTowerOnMap.column] = sprite;
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Before the editor closes, a map with no pairs and exactly one entry and one exit gets
		// those two linked as its only pair.
		super.onBackPressed();
		//Tự động nối cặp EntryExitPair
		if (MapEditorMenuActivity.mapDefine.entryExitPairs.size() == 0) {
			List<GridLocationDefine> entries = new ArrayList<GridLocationDefine>();
			List<GridLocationDefine> exits = new ArrayList<GridLocationDefine>();
			for (int i = 0; i < MapEditorMenuActivity.mapDefine.grids.length; i++) {
				for (int j = 0; j < MapEditorMenuActivity.mapDefine.grids[i].length; j++) {
					GridDefine gridDefine = MapEditorMenuActivity.mapDefine.grids[i][j];
					if (gridDefine.gridElement.equals(GridElement.ENTRY)) {
						entries.add(new GridLocationDefine(i, j));
					}
					else if (gridDefine.gridElement.equals(GridElement.EXIT)) {
						exits.add(new GridLocationDefine(i, j));
					}
				}
			}
			if (entries.size() == 1 && exits.size() == 1) {
				EntryExitPairDefine newEntryExitPairDefine = new EntryExitPairDefine();
				newEntryExitPairDefine.entryPoint = entries.get(0);
				newEntryExitPairDefine.exitPoint[0] = exits.get(0);
				MapEditorMenuActivity.mapDefine.entryExitPairs.add(newEntryExitPairDefine);									
			}
		}
		//Nối lại các EntryExitPair cho các Wave, trường hợp Pair bị xóa
		if (MapEditorMenuActivity.mapDefine.entryExitPairs.size() > 0 && MapEditorMenuActivity.mapDefine.waves.size() > 0) {
			// A group whose pair is missing or no longer in the list takes pair i modulo the pair
			// count, where i is its wave's index. For example, with 2 pairs, groups in waves 0, 1
			// and 2 get pairs 0, 1 and 0.
			int i = 0;
			for (WaveDefine waveDefine : MapEditorMenuActivity.mapDefine.waves) {
				for (GroupEnemyDefine groupEnemyDefine : waveDefine.groupEnemy) {
					boolean needReBinding = false;
					if (groupEnemyDefine.entryExitPair == null) {
						needReBinding = true;
					}
					else if (MapEditorMenuActivity.mapDefine.entryExitPairs.indexOf(groupEnemyDefine.entryExitPair) < 0) {
						needReBinding = true;
					}
					if (needReBinding) {
						groupEnemyDefine.entryExitPair = MapEditorMenuActivity.mapDefine.entryExitPairs.get(i % MapEditorMenuActivity.mapDefine.entryExitPairs.size());
					}
				}
				i++;
			}
		}
	}
	@Override
	public void onClick(TouchDetector touchDetector, TouchEvent touchEvent) {
		// Bridge drags are handled in onSceneTouchEvent. A failed edit is logged, not passed on to
		// the caller.
		if (editorState != null && !editorState.get("buttonName").equals("bridge")) {
			try {
				applyEditTouch(touchEvent);
			} catch (Exception e) {
				Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", e);
			}
		}
	}	
	
	@Override
	public void onDestroy() {
		// Map images are released before the base class tears down.
		GameImages.release(MapEditorEditMapActivity.this);
		super.onDestroy();
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
		// A drag with the bridge brush draws the bridge; with any other it scrolls the map.
		if (editorState == null || !"bridge".equals(editorState.get("buttonName"))) {
			super.onSceneTouchEvent(scene, touchEvent);
		}
		if (editorState != null) {
			GridCell cell = GridMath.pickCell(touchEvent.getX(), touchEvent.getY());
			String buttonName = (String) editorState.get("buttonName");
			if (buttonName.equals("bridge")) {
				// A down records the start cell, a move updates the end cell and redraws the
				// preview, and an up commits the bridge.
				if (touchEvent.getAction() == MotionEvent.ACTION_MOVE || touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// A down only sets the start. No preview appears until a move also sets the
					// end.
					if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						bridgeStart = new Integer[]{cell.gridI, cell.gridJ}; 
					}
					if (touchEvent.getAction() == MotionEvent.ACTION_MOVE) {
						bridgeEnd = new Integer[]{cell.gridI, cell.gridJ};
					}
					try {
						// Row indices past bridgeGrids' size in either end block the bridge; the
						// preview is still drawn, only after these checks pass.
						if (bridgeStart != null && bridgeEnd != null && !bridgeStart.equals(bridgeEnd)) {
							boolean canCreateBridge = true;
							if (bridgeStart[0] >= MapEditorMenuActivity.mapDefine.bridgeGrids.length || bridgeStart[1] >= MapEditorMenuActivity.mapDefine.bridgeGrids[0].length) {
								canCreateBridge = false;		
							}
							if (canCreateBridge && bridgeEnd[0] >= MapEditorMenuActivity.mapDefine.bridgeGrids.length || bridgeEnd[1] >= MapEditorMenuActivity.mapDefine.bridgeGrids[0].length) {
								canCreateBridge = false;		
							}							
							if (canCreateBridge) {
								float from_x = GridMath.cellCenterX(bridgeStart[0]);
								float from_y = GridMath.cellCenterY(bridgeStart[0], bridgeStart[1]);
								float to_x = GridMath.cellCenterX(bridgeEnd[0]);
								float to_y = GridMath.cellCenterY(bridgeEnd[0], bridgeEnd[1]);

								LinkLine previewLine = new LinkLine(from_x, from_y, to_x, to_y, 5f);
								int x1 = bridgeStart[0];
								int y1 = bridgeStart[1];
								int x2 = bridgeEnd[0];
								int y2 = bridgeEnd[1];
												
								// Example: a start of (4,2) and an end of (4,7) share a row and
								// give 0; a start of (1,1) and an end of (3,3) have equal deltas
								// and give 2; a start of (1,1) and an end of (2,4) give -1.
								bridgeDirection = x1 == x2 ? 0 : ((y1 == y2) ? 1 : ((y2 - y1 == x2 - x1) ? 2 : -1));

								if (bridgeDirection >= 0) {
									//Kiểm tra ô ở hai đầu cầu
									int isCanUseGrid1 = MapEditorContext.mapDefine.isCanUseGrid(bridgeStart[0], bridgeStart[1]);
									// Both ends must be cells where isCanUseGrid returns 0.
									int isCanUseGrid2 = MapEditorContext.mapDefine.isCanUseGrid(bridgeEnd[0], bridgeEnd[1]);
									if (isCanUseGrid1 != 0 || isCanUseGrid2 != 0) {
										//Nếu không phải ô dùng được
										bridgeDirection = -1;
									}

									// A start cell that already holds layers allows a bridge only
									// when the brush's imgXIndex matches the texture row of a
									// layer with an open end. When no layer there has an open end,
									// the drag is invalid.
									List<Integer> usedImages = new ArrayList<Integer>();
									Array oldBridgeDefines = MapEditorMenuActivity.mapDefine.bridgeGrids[bridgeStart[0]][bridgeStart[1]];
									if (oldBridgeDefines != null && oldBridgeDefines.size > 0) {
										for (Object obj : oldBridgeDefines) {
											GridDefine oldBridgeDefine = (GridDefine) obj;
											if (oldBridgeDefine.bridgeEntry[2] == 0 || oldBridgeDefine.bridgeExit[2] == 0) {
												//Trường hợp chỉ mới bắc up hoặc down
												usedImages.add(oldBridgeDefine.texture.rowIndex);
											}
										}
										if (usedImages.size() > 0) {
											Integer currentImg = (Integer) editorState.get("imgXIndex");
											if (!usedImages.contains(currentImg)) {
												bridgeDirection = -1;
											}
										}
										else if (usedImages.size() == 0) {
											bridgeDirection = -1;								
										}
									}
								}
								
								// The preview is white for a valid drag and red for an invalid
								// one, and it replaces any earlier preview.
								if (bridgeDirection >= 0) {
									previewLine.setColor(1, 1, 1);
								}
								else {
									previewLine.setColor(1, 0, 0);
								}
								if (bridgePreview != null) {
									detachNode(MapEditorContext.gameLayer, bridgePreview);
									bridgePreview = null;
								}
								bridgePreview = previewLine;
								MapEditorContext.gameLayer.attachChild(bridgePreview);
							}
						}
					} catch (Exception e) {
						Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", e);
					}
				}
				if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
					buildBridge();
				}
			}
			// Eraser also runs on down and move, so cells are cleared as the touch moves, not
			// only on click.
			if (buttonName.equals("ERASER")) {
				if (touchEvent.getAction() == MotionEvent.ACTION_MOVE || touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						applyEditTouch(touchEvent);
					} catch (Exception e) {
						Log.e("MapEditorEditMapActivity", "onSceneTouchEvent", e);
					}
				}
			}
		}
		// Every touch counts as consumed.
		return true;
	}	
}
