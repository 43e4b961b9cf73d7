/*
 * Holds a level's runtime state: the grid definitions, entry and exit cells, the path finder, the
 * wave manager and the live enemy, bullet and tower arrays. The constructor sizes the map from the
 * grid definition, allocates layer-0 cells, links entries to exits, then creates the path finder
 * and registers itself as its listener so refreshPaths re-routes every enemy when paths change.
 * Bounds-checked lookups answer cell effect, passability and door queries, and saveState gathers
 * waves, towers, enemies and bullets into maps keyed by serial id.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.TDMapEntry;
import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.map.data.GridLocationDefine;
import mobi.garrelio.avi.engine.map.data.MapDefine;
import mobi.garrelio.avi.engine.map.data.MapType;

public final class GameMap implements PathListener {

	/** 表示特征网格的主实例 */
	public final GridDefine[][] grids;

	/** 导入起点与终点的关系对。 */
	public final List entryExitPairs;

	// 地图尺寸
	public final int rows;
	public final int cols;

	public final ArrayList entries = new ArrayList();

	public final ArrayList exitGrids = new ArrayList();

	/**
	 * Indexed by row, column and bridge layer; only layer 0 is filled by the constructor.
	 */
	public final GridCell[][][] cells;

	public final PathFinder pathFinder;

	/** Manages incoming enemy waves. */
	public WaveManager waveManager;

	/** 地图上的敌人、子弹和炮塔。 */
	public Array enemies = new Array();
	public Array bullets = new Array();
	public Array towers = new Array();
	public final Array effects = new Array();

	public final MapType mapType;

	/**
	 * One more than the largest bridge list on any cell, and at least 1.
	 */
	public int maxBridgeCount = 1;

	public GameMap(MapDefine mapDefine) {
		mapType = mapDefine.mapType;
		grids = mapDefine.grids;
		entryExitPairs = mapDefine.entryExitPairs;

		// 提取地图大小、桥的最大层数。
		rows = mapDefine.grids.length;
		// The column count comes from the first row, so the definition needs at least one row.
		cols = mapDefine.grids[0].length;
		Array[][] bridgeLists = mapDefine.bridgeGrids;
		if (bridgeLists != null) {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					Array td = bridgeLists[i][j];
					if (td != null) {
						// A cell with 2 bridge entries needs 3 layers: the ground plus one per
						// bridge.
						int size = td.size + 1;
						if (size > maxBridgeCount) {
							maxBridgeCount = size;
						}
					}
				}
			}
		}
		// 对象分配
		cells = new GridCell[rows][cols][maxBridgeCount];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				cells[i][j][0] = new GridCell(i, j, 0);
			}
		}

		linkEntries();

		pathFinder = new PathFinder(this);
		// From here, path changes in the finder call back into refreshPaths.
		pathFinder.addListener(this);

		// 浪
		waveManager = new WaveManager(mapDefine.waves);

		// 清除外部引用
		EntityRegistry.clearAll();
	}

	/**
	 * Creates one TDMapEntry per entry-exit pair and collects the pair's exit cells. Each exit is
	 * added to the entry's towers list, and to exitGrids only once even when several pairs share
	 * it, compared by identity.
	 */
	private void linkEntries() {
		GridCell[][][] grids = cells;
		List pairs = entryExitPairs;
		if (pairs != null) {
			for (int i = 0, size = pairs.size(); i < size; i++) {
				EntryExitPairDefine pair = (EntryExitPairDefine) pairs.get(i);
				GridLocationDefine location = pair.entryPoint;
				int x = location.x;
				int y = location.y;
				// 创建入口
				TDMapEntry entry = new TDMapEntry(x, y);
				entries.add(entry);
				entry.entryExitPair = pair;

				for (GridLocationDefine ep : pair.exitPoint) {
					entry.towers.add(grids[ep.x][ep.y][0]);
					GridCell exitCell = grids[ep.x][ep.y][0];
					boolean exitExists = false;
					for (int idx = 0, exitGridSize = exitGrids.size(); idx < exitGridSize; idx++) {
						GridCell existingGrid = (GridCell) exitGrids.get(idx);
						if (existingGrid == exitCell) {
							exitExists = true;
							break;
						}
					}
					if (!exitExists) {
						exitGrids.add(grids[ep.x][ep.y][0]);
					}
				}
			}
		}
	}

	/**
	 * Off-map coordinates give 0 rather than an index error.
	 */
	public float getEffRange(int x, int y) {
		if (x >= 0 && x < rows && y >= 0 && y < cols) {
			return grids[x][y].effectTowerRange;
		}
		return 0;
	}

	/**
	 * Linear scan returning the first tower with the serial id, or null.
	 */
	public TowerEntity getTowerById(int sid) {
		Array array = towers;
		for (int i = 0, size = array.size; i < size; i++) {
			TowerEntity tower = (TowerEntity) array.items[i];
			if (tower.serialId == sid) {
				return tower;
			}
		}
		return null;
	}

	/**
	 * 路径变化后重新计算所有敌人的路径，并标记炮塔所在的格子。
	 */
	@Override
	public void refreshPaths() {
		Array enemies = this.enemies;
		for (int i = 0, size = enemies.size; i < size; i++) {
			EnemyEntity enemy = (EnemyEntity) enemies.items[i];
			enemy.resolvePath();
		}
		// After re-routing, each tower's cell is marked 1 in the path finder's placeState grid.
		int[][] ps = pathFinder.placeState;
		for (int i = 0, size = towers.size; i < size; i++) {
			TowerEntity t = (TowerEntity) towers.items[i];
			ps[t.gridI][t.gridJ] = 1;
		}
	}

	/**
	 * Matches on row and column only, so an enemy on any bridge layer of the cell counts.
	 */
	public boolean hasEnemyAt(GridCell cell) {
		Array enemies = this.enemies;
		for (int i = 0, size = enemies.size; i < size; i++) {
			EnemyEntity e = (EnemyEntity) enemies.items[i];
			if (e.gridI == cell.gridI && e.gridJ == cell.gridJ) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean isPassable(int x, int y) {
		if (x >= 0 && x < rows && y >= 0 && y < cols) {
			// Only layer-0 cells are checked; off-map coordinates are never passable.
			return pathFinder.canPlaceTower(cells[x][y][0]);
		}
		return false;
	}

	/**
	 * 返回指定单元格的任意方向门组 ID，不是任意方向门时返回 null。
	 */
	public Integer getAnyWayDoorGroupId(int x, int y) {
		if (x >= 0 && x < rows && y >= 0 && y < cols && grids[x][y].isAnyWayDoor) {
			return grids[x][y].anyWayDoorGroupId;
		}
		return null;
	}

	/** 保存当前地图的状态。 */
	public Map saveState() {
		Map state = new HashMap();
		// 保存波形状态
		state.put("waves", TDGameEngine.map.waveManager.saveState());
		{
			Map towers = new HashMap();
			for (int i = 0, iMax = this.towers.size; i < iMax; i++) {
				TowerEntity tower = (TowerEntity) this.towers.items[i];
				towers.put(tower.serialId, tower.saveState());
			}
			state.put("towers", towers);
		}
		{
			Map enemies = new HashMap();
			for (Object item : this.enemies) {
				EnemyEntity e = (EnemyEntity) item;
				// Each enemy entry is keyed by serialId, and the same id is also stored inside the
				// entry.
				Integer sectorID = e.serialId;
				Map enemyState = new HashMap();
				enemyState.put("enemyDefine", e.enemyDefine);
				enemyState.put("entryExitPair", e.entryExitPair);
				enemyState.put("HP", e.hp);
				enemyState.put("showTime", e.showTime);
				enemyState.put("stunTime", e.stunTime);
				enemyState.put("oldX", e.oldX);
				enemyState.put("oldY", e.oldY);
				Map velocity = e.velocity.toMap();
				enemyState.put("velocity", velocity);
				enemyState.put("currentRotationAngle", e.currentRotationAngle);
				enemyState.put("zoomElapsedSecond", e.zoomElapsedSecond);
				enemyState.put("currentScale", e.currentScale);
				enemyState.put("serialId", e.serialId);
				enemyState.put("gridI", e.gridI);
				enemyState.put("gridJ", e.gridJ);
				enemyState.put("centerX", e.centerX);
				enemyState.put("centerY", e.centerY);
				enemyState.put("layer", e.layer);
				enemyState.put("maxLayer", e.maxLayer);

				enemies.put(sectorID, enemyState);
			}
			state.put("enemies", enemies);
		}
		{
			// bullets
			Map bullets = new HashMap();
			for (int i = 0, iMax = this.bullets.size; i < iMax; i++) {
				BulletEntity e = (BulletEntity) this.bullets.get(i);
				bullets.put(e.serialId, e.saveState());
			}
			state.put("bullets", bullets);
		}
		return state;
	}
}
