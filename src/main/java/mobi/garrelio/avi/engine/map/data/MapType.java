/*
 * Lists the grid shapes a map can use, and on each shape stores its neighbour offsets as {x, y}
 * pairs, where y -1 means up. Square steps clockwise from up; hexagon adds the up-left and
 * down-right diagonals.
 */
package mobi.garrelio.avi.engine.map.data;

/**
 * 地图类型定义方式.
 */
public enum MapType{
	square,
	hexagon;

	/** 上. */
	public final static int[]	UP_OFFSET		= new int[] { 0, -1 };
	/** 左上. */
	public final static int[]	UP_LEFT_OFFSET	= new int[] { -1, -1 };
	/** 左. */
	public final static int[]	LEFT_OFFSET		= new int[] { -1, 0 };
	/** 右下. */
	public final static int[]	DOWN_RIGHT_OFFSET= new int[] { 1, 1 };
	/** 下. */
	public final static int[]	DOWN_OFFSET		= new int[] { 0, 1 };
	/** 右. */
	public final static int[]	RIGHT_OFFSET	= new int[] { 1, 0 };

	/** 各方向的偏移量. */
	public int[][] OFFSETS;
	/** 总共有多少个方向点. */
	public int totalDirections;
	
	static{
		// 正方形定义
		square.totalDirections = 4;
		// OFFSETS rows share the static offset arrays instead of copying them.
		square.OFFSETS = new int[square.totalDirections][];
		square.OFFSETS[0] = UP_OFFSET;
		square.OFFSETS[1] = RIGHT_OFFSET;
		square.OFFSETS[2] = DOWN_OFFSET;
		square.OFFSETS[3] = LEFT_OFFSET;
		// 六边形定义
		hexagon.totalDirections = 6;
		// Six entries: up, up-left, left, down, down-right, right.
		hexagon.OFFSETS = new int[hexagon.totalDirections][];
		hexagon.OFFSETS[0] = UP_OFFSET;
		hexagon.OFFSETS[1] = UP_LEFT_OFFSET;
		hexagon.OFFSETS[2] = LEFT_OFFSET;
		hexagon.OFFSETS[3] = DOWN_OFFSET;
		hexagon.OFFSETS[4] = DOWN_RIGHT_OFFSET;
		hexagon.OFFSETS[5] = RIGHT_OFFSET;
	}
}
