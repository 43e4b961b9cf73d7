package mobi.garrelio.avi.engine.map.data;

/**
 * Tower already existing on the map.
 *
 */
public class ExtraExistTowerOnMap {

	public int column;

	public int row;

	public int level;

	public TowerDefine towerDefine;
	
	/** Creates an ExtraExistTowerOnMap object. */
	public ExtraExistTowerOnMap() {};
	
	/**
	 * Creates an ExtraExistTowerOnMap with parameters.
	 * @param r
	 * @param c
	 * @param towerSet
	 */
	public ExtraExistTowerOnMap(int r,int c, TowerDefine towerSet) {
		// Parameter order is row then column, and level always starts at 0.
		row = r;
		column = c;
		level = 0;
		towerDefine = towerSet;
	}
	

}
