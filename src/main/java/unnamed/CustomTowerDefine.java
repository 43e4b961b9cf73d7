/*
 * Subclass of TowerDefine that adds no fields or behaviour of its own.
 */
package unnamed;

import mobi.garrelio.avi.engine.map.data.TowerDefine;

public class CustomTowerDefine extends TowerDefine {
}
