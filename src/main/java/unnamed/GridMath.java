/*
 * Converts between grid cells, map coordinates and screen coordinates for square and hexagonal
 * maps, and adds angle and distance helpers. gridColumnX and gridRowY give a cell's corner, the
 * centre helpers add half a cell, and pickCell inverts the same layout to find the cell under a
 * point.
 */
package unnamed;

import android.util.FloatMath;

import mobi.garrelio.avi.BaseZoomScrollGameActivity;
import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.MapType;

public final class GridMath {

	public static float baseOffset = 0;

	public static float tolerance = 0;

	public static float zeroMargin = 0;

	public static float quarterStep = 0.25f;

	public static float halfStep = 0.5f;

	public static float hexWidthFactor = 0.75f;

	public static float getGridSize() {
		return GameContext.gridSize;
	}

	/**
	 * Divides by the camera zoom and adds the camera's left edge: zoom 2, minX 100 and x 50 give
	 * 125.
	 */
	public static float toScreenX(float logicalX) {
		BaseZoomScrollGameActivity activity = GameContext.baseActivity;
		ZoomCamera screen = activity.camera;
		float scale = screen.getZoom();
		float originX = screen.getMinX();
		return originX + logicalX / scale;
	}

	/**
	 * 
	 * 获取(fromX, fromY)到(toX, toY)的方向，范围（-180，180）
	 * 
	 */
	public static float angleBetween(float fromX, float fromY,
			float toX, float toY) {
		float dx = toX - fromX;
		float dy = toY - fromY;
		float angle = (float) Math.atan2(dy, dx);
		return MathHelper.toDegrees(angle);
	}

	/**
	 * For hex maps this adds back the half-cell shift per column that gridRowY takes off. With
	 * gridSize 40, column 2 and y 100, the result is (100 + 40) / 40 - 0.5 = 3.0.
	 */
	private static float cellRowFromY(float logicalY, int ei) {
		float j;
		GameMap map = GameContext.map;
		MapType mapType = map.mapType;

		if (mapType == MapType.square) {
			j = logicalY / GameContext.gridSize - 0.5F;
		} else {
			j = (logicalY + ei * 0.5F * GameContext.gridSize)
					/ GameContext.gridSize - 0.5F;
		}
		return j;
	}

	public static float cellCenterX(int gridI) {
		return gridColumnX(gridI) + 0.5f * GameContext.gridSize;
	}

	public static float cellCenterY(int gridI, int gridJ) {
		return gridRowY(gridI, gridJ) + 0.5f * GameContext.gridSize;
	}

	/**
	 * Returns the index of the OFFSETS entry that steps from (fgi, fgj) to (tgi, tgj). Cells that
	 * are not neighbours also give 0, the same index as the first direction.
	 */
	public static int directionIndex(int fgi, int fgj, int tgi, int tgj) {
		MapType mapType = TDGameEngine.map.mapType;
		int[][] allOffsets = mapType.OFFSETS;
		int index = 0;
		int length = allOffsets.length;
		for (; index < length; index++) {
			int[] offset = allOffsets[index];
			if (offset[0] + fgi == tgi && offset[1] + fgj == tgj) {
				return index;
			}
		}
		return 0;
	}

	/**
	 * 测试位于(px，py)的点查找该点在哪个格子
	 * 
	 * @param px
	 *            触屏x坐标
	 * @param py
	 *            触屏y坐标
	 */
	public static GridCell pickCell(float px, float py) {

		px -= TDGameEngine.beginX;
		py -= TDGameEngine.beginY;

		// Float remainder: when baseOffset is 0 it is NaN, so the tolerance comparison is false
		// and the arrow test is skipped.
		float floor = px % baseOffset;

		GameMap gm = GameContext.map;
		MapType mapType = gm.mapType;
		int j;
		if (mapType == MapType.square) {
			j = Math.round(px / GameContext.gridSize - 0.5F);
		} else {
			j = Math.round(px
					/ (GameContext.gridSize * GridMath.hexWidthFactor) - 0.5F);
		}
		int i = Math.round(cellRowFromY(py, j));

		// Near a column's left edge, if containsPointInArrow finds the point outside the guessed
		// cell's outline, the point is taken to lie in the column to the left. Its row is then
		// recomputed with that column's shift. The test adds the board origin back to px and py.
		if (floor < tolerance && j > 0) {
			if (!ArrowHitTester.containsPointInArrow(gridColumnX(j),
					gridRowY(j, i), TDGameEngine.gridSize,
					TDGameEngine.gridSize, px + TDGameEngine.beginX,
					TDGameEngine.beginY + py)) {
				j--;
				i = Math.round(cellRowFromY(py, j));
			}
		}
		GridCell gc;
		// Inside the map this returns the cell stored in map.cells; outside, it returns a new
		// GridCell, so an off-board point still yields a cell whose indices lie outside the map.
		if (j >= 0 && j < TDGameEngine.map.rows && i >= 0
				&& i < TDGameEngine.map.cols) {
			gc = TDGameEngine.map.cells[j][i][0];
		} else {
			gc = new GridCell(j, i, 0);
		}
		return gc;
	}

	public static VertexData.Vertices offsetsFor(GridPath list,
			float width, float height) {
		float[] xs = new float[list.pointCount];
		float[] ys = new float[list.pointCount];
		for (int i = 0; i < list.pointCount; i++) {
			int gi = list.xs.get(i);
			int gj = list.ys.get(i);
			xs[i] = cellCenterX(gi) - width / 2F;
			ys[i] = cellCenterY(list.xs.get(i), list.ys.get(i)) - height / 2F;
		}
		return new VertexData.Vertices(xs, ys);
	}

	/**
	 * Square maps use no board origin, while hex maps add beginX and space columns 0.75 grid sizes
	 * apart, so gridSize 40 and column 3 give 90 + beginX.
	 */
	public static float gridColumnX(int gridI) {
		float currentIndex = 0;
		GameMap gm = GameContext.map;
		MapType mapType = gm.mapType;
		if (mapType == MapType.square) {
			currentIndex = gridI * GameContext.gridSize;
		} else {
			currentIndex = gridI * GridMath.hexWidthFactor
					* GameContext.gridSize + TDGameEngine.beginX;
		}
		return currentIndex;
	}

	/**
	 * In hex maps each column is shifted by minus half a cell per column index, so gridSize 40,
	 * column 3 and row 4 give 160 - 60 + beginY.
	 */
	public static float gridRowY(int gridI, int gridJ) {
		float currentIndex = 0;
		GameMap gm = GameContext.map;
		MapType mapType = gm.mapType;
		if (mapType == MapType.square) {
			currentIndex = gridJ * GameContext.gridSize;
		} else {
			currentIndex = gridJ * GameContext.gridSize
					- gridI * GameContext.gridSize / 2.0F + TDGameEngine.beginY;
		}
		return currentIndex;
	}

	public static float topLeftOffset(float centerX, float width) {
		return centerX - width / 2.0F;
	}

	public static float toScreenY(float logicalY) {
		BaseZoomScrollGameActivity activity = GameContext.baseActivity;
		ZoomCamera screen = activity.camera;
		float scale = screen.getZoom();
		float originY = screen.getMinY();
		return originY + logicalY / scale;
	}

	public static float centerToLeft(float centerX, float width) {
		return centerX - width / 2.0F;
	}

	public static float distance(float x0, float y0, float x, float y) {
		// 求两点间的距离
		return FloatMath.sqrt((x0 - x) * (x0 - x) + (y0 - y) * (y0 - y));
	}

	/**
	 * Four-direction index 1, indexes missing from each table, and direction counts other than 4
	 * or 6 all give 0.
	 */
	public static float rotationForDirection(int direction) {
		float rotation = 0;
		MapType mapType = TDGameEngine.map.mapType;
		int totalDirections = mapType.totalDirections;
		if (totalDirections == 6) {
			switch (direction) {
			case 0:
				rotation = -90F;
				break;
			case 1:
				rotation = -150F;
				break;
			case 2:
				rotation = 150F;
				break;
			case 3:
				rotation = 90F;
				break;
			case 4:
				rotation = 30F;
				break;
			case 5:
				rotation = -30F;
				break;
			}
		} else if (totalDirections == 4) {
			switch (direction) {
			case 0:
				rotation = -90F;
				break;
			case 2:
				rotation = 90F;
				break;
			case 3:
				rotation = -180F;
				break;
			}
		}
		return rotation;
	}

	/**
	 * 求x坐标，y坐标的角度，范围（-180，180）
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 坐标角度，范围（-180，180）
	 */
	public static float angleOf(float x, float y) {
		// The arguments go to atan2 as (x, y), so the angle is measured from the +y axis, unlike
		// angleBetween, which passes (dy, dx).
		float a = (float) Math.atan2(x, y);
		return MathHelper.toDegrees(a);
	}

	/**
	 * 求x坐标，y坐标的弧度，范围（-π，π）
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return 坐标弧度，范围（-π，π）
	 */
	public static float angleRadians(float x, float y) {
		// (1, 0) gives π/2 and (0, 1) gives 0.
		return (float) Math.atan2(x, y);
	}
}
