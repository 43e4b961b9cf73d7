/*
 * A map grid cell kept as a Point, along with its entry/exit pair and its towers.
 */
package mobi.garrelio.avi.engine.data;

import android.graphics.Point;

import java.util.ArrayList;

import mobi.garrelio.avi.engine.map.data.EntryExitPairDefine;

/**
 * Defines a entry class.
 */
public class TDMapEntry extends Point {
	
	public EntryExitPairDefine entryExitPair;
	
	public ArrayList towers = new ArrayList(4);
	
	public TDMapEntry(int row, int column) {
		// Row is stored in x and column in y.
		super(row, column);
	}

}
