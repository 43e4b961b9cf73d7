/*
 * Holds per-cell search state for a path search that starts at origin on the PathFinder's grid.
 * flags and costs are indexed by row, column and a third slot. reset sets every cost back to 99999
 * and every flag to 0, so the grid can be reused.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class PathGrid {

	public final PathFinder map;

	public final byte flags[][][];

	public final float costs[][][];

	public GridPath positions;

	public final GridCell origin;

	public HashMap openSet;

	public PathGrid(GridCell gc, PathFinder map) {
		this.positions = new GridPath();
		this.openSet = new HashMap();
		this.map = map;
		this.origin = gc;
		flags = new byte[map.gridMap.rows][map.gridMap.cols][map.gridMap.maxBridgeCount];
		// totalDirections times maxBridgeCount slots, plus extraDirections: 6, 2 and 1 give 13
		// slots.
		costs = new float[map.gridMap.rows][map.gridMap.cols][map.gridMap.mapType.totalDirections
				* map.gridMap.maxBridgeCount + map.extraDirections];
		reset();
	}

	public final class Node {
		public int col;

		public int row;

		public Byte value;

		public Node(int c, int r, Byte v) {
			this.col = c;
			this.row = r;
			this.value = v;
		}
	}

	public final void reset() {
		PathFinder map = this.map;
		int rows = map.gridMap.rows;
		int cols = map.gridMap.cols;
		byte[][][] flags = this.flags;
		float[][][] costs = this.costs;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Arrays.fill(costs[i][j], 99999F);
				Arrays.fill(flags[i][j], (byte) 0);
			}
		}
	}
}
