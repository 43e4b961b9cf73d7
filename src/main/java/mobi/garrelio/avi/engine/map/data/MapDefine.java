/*
 * Holds the full definition of one playable map: the grid of cell definitions, the textures to
 * load, the buildable towers, the waves, the starting money and base life, and the wait between
 * waves. Two band checks work out from the row index and grid size alone which cells of a skewed
 * row layout are usable and which must be drawn. A static sample map is built during class
 * initialisation by createSimpleMapDefine, which walls off every cell that isCanUseGrid rejects.
 * Tower display names live on shared static TowerDefine instances; updateTowerName localises them
 * and copies them onto a map's towers by id, and setTowerId maps names back to ids.
 */
package mobi.garrelio.avi.engine.map.data;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DeviceEnvironment;

public class MapDefine {

	public List<TextureDefine>	textures;

	/**
	 * Indexed [row][column]; the band calculations below take every row to be as long as row 0.
	 */
	public GridDefine[][]		grids;

	public List<TowerDefine>	towers;

	public List<WaveDefine>		waves;

	public int					money;

	public int					baseLife;

	public List<String>			tips;

	/** 每一波怪出现的时间间隔. */
	public float				eachWaveWaitTime;

	/**
	 * Defaults to hexagon, whose OFFSETS hold six neighbour directions.
	 */
	public MapType				mapType			= MapType.hexagon;

	/**
	 * Raw libGDX Array per cell; the sample map allocates it 14 by 21, so every entry starts as
	 * null.
	 */
	public Array[][]			bridgeGrids;

	/** 额外存在于游戏中的炮塔. */
	public List<ExtraExistTowerOnMap>	extraExistTowerOnMaps;
	
	/** 出入口配对. */
	public List<EntryExitPairDefine>	entryExitPairs;

	/**
	 * Mixes the scalar and list fields with the usual 31 multiplier; tips, bridgeGrids and
	 * extraExistTowerOnMaps are left out, so maps that differ only there hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + baseLife;
		result = prime * result + Float.floatToIntBits(eachWaveWaitTime);
		result = prime * result + ((entryExitPairs == null) ? 0 : entryExitPairs.hashCode());
		result = prime * result + Arrays.hashCode(grids);
		result = prime * result + ((mapType == null) ? 0 : mapType.hashCode());
		result = prime * result + money;
		result = prime * result + ((textures == null) ? 0 : textures.hashCode());
		result = prime * result + ((towers == null) ? 0 : towers.hashCode());
		result = prime * result + ((waves == null) ? 0 : waves.hashCode());
		return result;
	}

	/**
	 * 该格子是否可以使用，返回0表示可以，
	 * 超出地图范围返回-1，第一行返回1，最后一行返回2，
	 * 偶数行的起点返回3，奇数行的终点返回4.
	 * 
	 * @param gridY
	 * @param gridX
	 */
	public int isCanUseGrid(int gridY, int gridX) {
		// Needs grids non-null with at least one row. startX is ceil(gridY / 2), so the usable
		// band moves one column right every two rows; e.g. with 14 rows and 21 columns, row 0
		// spans 0..13, row 3 spans 2..15 and row 13 spans 7..20.
		int rowCount = grids.length;
		int columnCount = grids[0].length;
		int startX = (gridY % 2) + gridY / 2;
		int endX = columnCount - 1 - (rowCount - gridY) / 2;
		// The range test runs first, so a cell outside the band returns -1 even in the first or
		// last row.
		if (gridX < startX || gridX > endX) {
			return -1;
		}

		if (gridY == 0) {
			return 1;
		}
		if (gridY == rowCount - 1) {
			return 2;
		}

		// Even rows lose their first in-band cell and odd rows their last, which trims the jagged
		// left and right edges.
		if (gridY % 2 == 0 && gridX == startX) {
			return 3;
		}
		if (gridY % 2 == 1 && gridX == endX) {
			return 4;
		}

		return 0;
	}

	/**
	 * 是否需要画该格子.
	 * 
	 * @param gridY
	 * @param gridX
	 */
	public int isNeedDraw(int gridY, int gridX) {
		int rowCount = grids.length;
		int columnCount = grids[0].length;
		int startX = (gridY % 2) + gridY / 2;
		int endX = columnCount - 1 - (rowCount - gridY) / 2;
		// && binds tighter than ||, so each pair is one case: even rows draw startX..endX+1 and
		// odd rows startX-1..endX. With 14 by 21, rows 2 and 3 both draw columns 1..15, so each
		// odd row lines up with the even row after it. Only -1 (skip) or 0 (draw) is returned.
		if (gridX < startX && gridY % 2 == 0 || gridX < startX - 1 && gridY % 2 == 1 || gridX > endX && gridY % 2 == 1
				|| gridX > endX + 1 && gridY % 2 == 0) {
			return -1;
		}
		return 0;
	}
	
	/** 用于测试的示例地图. */
	public static MapDefine	example	= createSimpleMapDefine(14, 21);

	static {
		// The static block runs after the field initialiser above, so example already exists here.
		example.tips = new ArrayList<String>();
		example.tips.add("");
	}

	/**
	 * 临时用，制造单元测试地图.
	 * 
	 * @param height
	 * @param width
	 */
	public static MapDefine createSimpleMapDefine(int height, int width) {

		MapDefine mapDefine = new MapDefine();

		// The wall test repeats the conditions under which isCanUseGrid returns a non-zero code,
		// so space cells fall exactly where it returns 0 for a grid of the same size.
		GridDefine[][] grids = new GridDefine[height][width];
		for (int row = 0; row < grids.length; row++) {
			int startX = (row % 2) + row / 2;
			int endX = grids[0].length - 1 - (grids.length - row) / 2;
			for (int column = 0; column < grids[row].length; column++) {
				if (column < startX || column > endX || row == 0 || row == grids.length - 1
						|| (column == startX && row % 2 == 0) || (column == endX && row % 2 == 1)) {
					// Every wall cell refers to the same shared GridDefine instance, and every
					// space cell likewise.
					grids[row][column] = GridDefine.wallgridDefine;
				} else {
					grids[row][column] = GridDefine.spaceGridDefine;
				}
			}
		}

		mapDefine.grids = grids;

		// 1 定义地图的基本纹理
		mapDefine.textures = new ArrayList<TextureDefine>();

		// Textures are added in fixed groups: base towers, tower levels 1 to 7, projectiles,
		// enemies, plain grid kinds, then directional exits and entries.
		mapDefine.textures.add(TextureDefine.cannonTowerTexture);
		mapDefine.textures.add(TextureDefine.laserTowerTexture);
		mapDefine.textures.add(TextureDefine.missileTowerTexture);
		mapDefine.textures.add(TextureDefine.thumpTowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilTowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel1TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel1TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel1TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel1TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel1TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel2TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel2TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel2TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel2TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel2TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel3TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel3TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel3TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel3TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel3TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel4TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel4TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel4TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel4TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel4TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel5TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel5TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel5TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel5TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel5TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel6TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel6TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel6TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel6TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel6TowerTexture);

		mapDefine.textures.add(TextureDefine.cannonLevel7TowerTexture);
		mapDefine.textures.add(TextureDefine.laserLevel7TowerTexture);
		mapDefine.textures.add(TextureDefine.missileLevel7TowerTexture);
		mapDefine.textures.add(TextureDefine.thumpLevel7TowerTexture);
		mapDefine.textures.add(TextureDefine.arccoilLevel7TowerTexture);

		mapDefine.textures.add(TextureDefine.missile1Texture);
		mapDefine.textures.add(TextureDefine.missile2Texture);
		mapDefine.textures.add(TextureDefine.missile3Texture);
		mapDefine.textures.add(TextureDefine.missile4Texture);
		mapDefine.textures.add(TextureDefine.cannon1Texture);
		mapDefine.textures.add(TextureDefine.cannon2Texture);
		mapDefine.textures.add(TextureDefine.cannon3Texture);
		mapDefine.textures.add(TextureDefine.cannon4Texture);
		mapDefine.textures.add(TextureDefine.laser1Texture);
		mapDefine.textures.add(TextureDefine.laser2Texture);
		mapDefine.textures.add(TextureDefine.laser3Texture);
		mapDefine.textures.add(TextureDefine.laser4Texture);

		mapDefine.textures.add(TextureDefine.enemyChomperTexture);
		mapDefine.textures.add(TextureDefine.enemySpinnerTexture);
		mapDefine.textures.add(TextureDefine.enemyWiggleTexture);
		mapDefine.textures.add(TextureDefine.enemyStarTexture);
		mapDefine.textures.add(TextureDefine.enemyCubicTexture);

		mapDefine.textures.add(TextureDefine.spaceGridTexture);
		mapDefine.textures.add(TextureDefine.entryGridTexture);
		mapDefine.textures.add(TextureDefine.exitGridTexture);
		mapDefine.textures.add(TextureDefine.doNotPutTowerGridTexture);
		mapDefine.textures.add(TextureDefine.wallGridTexture);
		mapDefine.textures.add(TextureDefine.increaseHpGridTexture);
		mapDefine.textures.add(TextureDefine.increaseVelocityGridTexture);
		mapDefine.textures.add(TextureDefine.decreaseDamageGridTexture);
		mapDefine.textures.add(TextureDefine.increaseRangeGridTexture);
		mapDefine.textures.add(TextureDefine.increaseVelocityActivityGridTexture);
		mapDefine.textures.add(TextureDefine.increaseHpActivityGridTexture);

		mapDefine.textures.add(TextureDefine.exitUpGridTexture);
		mapDefine.textures.add(TextureDefine.exitDownGridTexture);
		mapDefine.textures.add(TextureDefine.exitRightGridTexture);
		mapDefine.textures.add(TextureDefine.exitLeftGridTexture);

		mapDefine.textures.add(TextureDefine.entryUpGridTexture);
		mapDefine.textures.add(TextureDefine.entryDownGridTexture);
		mapDefine.textures.add(TextureDefine.entryRightGridTexture);
		mapDefine.textures.add(TextureDefine.entryLeftGridTexture);
		
		// 2 把塔的名称更新成适配语言的结果
		updateTowerName(null);

		// 3 创建可定制的塔的信息
		mapDefine.towers = new ArrayList<TowerDefine>();
		// These are the same static instances that updateTowerName just renamed, so the map's
		// towers already carry the localised names.
		mapDefine.towers.add(TowerDefine.blasterCannon);
		mapDefine.towers.add(TowerDefine.laser);
		mapDefine.towers.add(TowerDefine.missileBattery);
		mapDefine.towers.add(TowerDefine.thumpTower);
		mapDefine.towers.add(TowerDefine.taserArcCoil);

		// 4 创建每一波怪信息
		mapDefine.waves = new ArrayList<WaveDefine>();
		mapDefine.waves = WaveDefine.example;

		// 5 设定基础血量
		mapDefine.baseLife = 10;

		// 6 设定每一波怪出来的时间间隔
		mapDefine.eachWaveWaitTime = 20;

		// 7 设定初始金钱
		mapDefine.money = 50;

		// 8 创建Bridge地图
		mapDefine.bridgeGrids = new Array[14][21];

		// tips, mapType overrides and extraExistTowerOnMaps are not set here; mapType keeps its
		// hexagon default.
		return mapDefine;
	}

	public static void updateTowerName(MapDefine mapDefine) {
		// Reads the current DeviceEnvironment.language; a null language makes the overload below
		// throw NullPointerException.
		updateTowerName(mapDefine, DeviceEnvironment.language);
	}

	/** 
	 * 给定语言版本，把炮塔名称更新为对应语言版本
	 * @param language
	 */
	public static void updateTowerName(MapDefine mapDefine, String language) {
		// Any language other than "zh" (case ignored) gets the English names.
		if (language.equalsIgnoreCase("zh")) {
			TowerDefine.blasterCannon.name = "炮塔";
			TowerDefine.laser.name = "激光塔";
			TowerDefine.missileBattery.name = "导弹塔";
			TowerDefine.thumpTower.name = "冲击波塔";
			TowerDefine.taserArcCoil.name = "减速塔";
		} else {
			TowerDefine.blasterCannon.name = "Cannon Tower";
			TowerDefine.laser.name = "Laser Tower";
			TowerDefine.missileBattery.name = "Missile Tower";
			TowerDefine.thumpTower.name = "Shock-wave Tower";
			TowerDefine.taserArcCoil.name = "Slow Tower";
		}
		
		// Lookup list of the five renamed static towers, matched by id below.
		List<TowerDefine> ts = new ArrayList<TowerDefine>();
		ts.add(TowerDefine.blasterCannon);
		ts.add(TowerDefine.laser);
		ts.add(TowerDefine.missileBattery);
		ts.add(TowerDefine.thumpTower);
		ts.add(TowerDefine.taserArcCoil);
		
		// With a null map only the shared static towers are renamed.
		if (mapDefine != null) {
			// 同步地图中可定制的塔的名称
			if (mapDefine.towers != null) {
				for (TowerDefine t1 : mapDefine.towers) {
					for (TowerDefine t2 : ts) {
						// Dereferences id on both sides, so every tower in the map must have a
						// non-null id; towers whose id matches none of the five keep their current
						// name.
						if (t1.id.equals(t2.id)) {
							t1.name = t2.name;
							break;
						}
					}
				}
			}
			

			List<ExtraExistTowerOnMap> extraTowers = mapDefine.extraExistTowerOnMaps;
			if (extraTowers != null) {
				for (ExtraExistTowerOnMap tower : extraTowers) {
					for (TowerDefine td : ts) {
						// Each extra tower must have a non-null towerDefine with a non-null id.
						if (tower.towerDefine.id.equals(td.id)) {
							tower.towerDefine.name = td.name;
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Inverse of the naming above: English names match case-insensitively, Chinese ones exactly,
	 * and set ids "1" to "5". A tower whose name matches none keeps its id; towers and each name
	 * must be non-null.
	 */
	public void setTowerId() {
		for (TowerDefine td : towers) {
			if (td.name.equalsIgnoreCase("Cannon Tower") 
				|| td.name.equals("炮塔")) {
				td.id = "1";
			}else if (td.name.equalsIgnoreCase("Laser Tower") 
				|| td.name.equals("激光塔")) {
				td.id = "2";
			}else if (td.name.equalsIgnoreCase("Missile Tower") 
				|| td.name.equals("导弹塔")) {
				td.id = "3";
			}else if (td.name.equalsIgnoreCase("Shock-wave Tower") 
				|| td.name.equals("冲击波塔")) {
				td.id = "4";
			}else if (td.name.equalsIgnoreCase("Slow Tower") 
				|| td.name.equals("减速塔")) {
				td.id = "5";
			}
		}
	}
}
