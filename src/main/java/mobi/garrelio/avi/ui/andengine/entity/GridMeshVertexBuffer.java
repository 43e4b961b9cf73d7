/*
 * Bends a grid mesh into splash ripples. init lays out the flat grid in vertices, copies it into
 * baseVertices and uploads it. baseVertices is the buffer's own float array. On each tick,
 * update(GridMesh, float) restores the flat copy, advances every effect with the grid, and uploads
 * the result once at the end. update(GridSplashEffect) adds one effect's push to the grid points
 * in that effect's row and column range. reset removes all displacement. Until init has run,
 * vertices holds only zeros, so init must come before the other calls.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import android.util.FloatMath;

import java.util.List;

import unnamed.MathHelper;
import unnamed.GridMesh;
import unnamed.GridSplashEffect;
import unnamed.BufferUploader;
import unnamed.VertexBuffer;

/**
 * The mesh has one strip per cell row. Each row holds columns + 1 entries of 4 floats: the top
 * point (x, y), then the bottom point (x, y + cellHeight).
 */
public class GridMeshVertexBuffer extends VertexBuffer {
	/**
	 * The displaced positions that get uploaded. They use the same layout as vertices.
	 */
	public final float[]	baseVertices;
	/**
	 * This is the length of both arrays in floats, not a vertex count: each column entry of a
	 * strip uses four floats.
	 */
	private final int		vertexCount;
	/**
	 * calcGridVertex and init read this field. update(GridMesh, float) uses its parameter instead.
	 */
	public GridMesh			grid;
	final float				cellSize;
	public final float[]	vertices;

	// pushes the two vertices of a grid column away from the splash center
	private void calcGridVertex(final float posX, final float posY, final float radius,
			final float gradius, final float scope, final float[] vertices_data,
			final float[] vertices_baseVertices, final int col, final int row) {
		// Each strip row holds columns + 1 entries, so one strip row spans (columns + 1) * 4
		// floats.
		final int columns = grid.columns;
		float newDx, newDy;
		// A grid point in row r is the top of strip r and the bottom of strip r - 1. Both copies
		// are moved so the strips stay joined. Row grid.rows has no strip below it, and row 0 has
		// none above.
		if (row != grid.rows) {
			// down vertex affected
			final int idx = ((columns + 1) * row + col) * 4;
			// Distance is measured from the undisplaced positions, and the push is added to
			// baseVertices. Several effects therefore sum instead of compounding.
			final float dx = vertices_data[idx] - posX;
			final float dy = vertices_data[idx + 1] - posY;
			final float dist = FloatMath.sqrt(dx * dx + dy * dy);
			// The test dist > 0 skips a point exactly at the center, which has no direction and
			// would divide by zero below. Points at gradius or farther stay where they are.
			if (dist > 0 && dist < gradius) {
				// The 0.001 keeps the divisor above zero. Example with radius 5 and cellSize 20:
				// at dist 40, mod is about 2.5 and is used as is; at dist 10, mod is about 10 and
				// is capped to 5.
				final float mod = radius * cellSize / (0.001f + dist);
				// The push equals radius within one cellSize of the center and falls off as 1/dist
				// beyond that.
				final float effect = mod > radius ? radius : mod;
				// dx / dist and dy / dist form the unit direction away from the center. A negative
				// scope reverses it and pulls the point towards the center.
				newDx = effect * scope * dx / dist;
				newDy = effect * scope * dy / dist;
				vertices_baseVertices[idx] += newDx;
				vertices_baseVertices[idx + 1] += newDy;
			}
		}
		if (row != 0) {
			// top vertex affected
			final int idx = ((row - 1) * (columns + 1) + col) * 4 + 2;
			final float dx = vertices_data[idx] - posX;
			final float dy = vertices_data[idx + 1] - posY;
			final float dist = FloatMath.sqrt(dx * dx + dy * dy);
			if (dist > 0 && dist < gradius) {
				final float mod = radius * cellSize / (0.001f + dist);
				final float effect = mod > radius ? radius : mod;
				newDx = effect * scope * dx / dist;
				newDy = effect * scope * dy / dist;
				vertices_baseVertices[idx] += newDx;
				vertices_baseVertices[idx + 1] += newDy;
			}
		}
	}

	public GridMeshVertexBuffer(final GridMesh _grid, final int usage) {
		// Example: 10 columns and 5 rows give 11 * 5 * 4 = 220 floats.
		super((_grid.columns + 1) * _grid.rows * 4, usage);
		// The size passed to super must equal this length, so that arraycopy and put cover the
		// whole buffer.
		vertexCount = (_grid.columns + 1) * _grid.rows * 4;
		grid = _grid;
		vertices = new float[vertexCount]; // undisplaced grid positions
		baseVertices = floats; // displaced positions, shares the buffer's data array
		// to know the radius of the cells
		cellSize = Math.min(_grid.cellHeight, _grid.cellWidth);
	}

	/**
	 * Uploads the flat positions straight from vertices. The rewind before put writes from the
	 * start, and the rewind after it lets GL read from the start.
	 */
	private void resetHardwareBuffer() {
		final BufferUploader floatBuffer = getFloatBuffer();
		floatBuffer.rewind();
		floatBuffer.put(vertices);
		floatBuffer.rewind();
		super.setHardwareBufferNeedsUpdate();
	}

	/**
	 * Overwrites every displacement in baseVertices with the flat grid.
	 */
	private void resetVertexData() {
		System.arraycopy(vertices, 0, baseVertices, 0, vertexCount);
	}

	private void updateHardwareBuffer() {
		final BufferUploader floatBuffer = getFloatBuffer();
		floatBuffer.rewind();
		floatBuffer.put(baseVertices);
		floatBuffer.rewind();
		super.setHardwareBufferNeedsUpdate();
	}

	/**
	 * The grid is written strip by strip. Example with 32 x 32 cells, r = 1 and c = 2: the top
	 * point is (64, 32) and the bottom point is (64, 64).
	 */
	public synchronized void init() {
		final int rows = grid.rows;
		final int columns = grid.columns;
		final float cellWidth = grid.cellWidth;
		final float cellHeight = grid.cellHeight;
		int idx = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c <= columns; c++) {
				final float x = c * cellWidth;
				final float y = r * cellHeight;
				vertices[idx++] = x;
				vertices[idx++] = y;
				vertices[idx++] = x;
				vertices[idx++] = y + cellHeight;
			}
		}
		// The copy has to come before the upload, because updateHardwareBuffer sends baseVertices,
		// not vertices.
		resetVertexData();
		updateHardwareBuffer();
		getFloatBuffer().rewind();
	}

	public void reset() {
		resetVertexData();
		resetHardwareBuffer();
	}

	public void update(final GridMesh grid, final float elapsedSec) {
		// With no effects, nothing is recomputed or uploaded.
		if (grid.getEffectsSnapshot().size() > 0) {
			// Start from the undisplaced positions each time, because calcGridVertex adds into
			// baseVertices.
			resetVertexData();
			// The elements are cast to GridSplashEffect, since the list type is raw.
			final List effects = grid.getEffectsSnapshot();
			for (int i = 0, ii = effects.size(); i < ii; ++i) {
				((GridSplashEffect) effects.get(i)).advance(elapsedSec, grid);
			}
			// Uploads the sum of all pushes made during this tick.
			updateHardwareBuffer();
		}
	}

	public void update(final GridSplashEffect effect) {
		final float cposX = effect.centerX, cposY = effect.centerY, alpha = effect.alpha;
		// Push size and reach both scale with cellSize, since fadeRatio and radius are counted in
		// cells.
		final float cradius = effect.fadeRatio * cellSize;
		// The argument elapsed * 2π / sizeFactor grows by 2π every sizeFactor seconds. Example:
		// sizeFactor 0.5 and elapsed 0.25 give π.
		final float mod = MathHelper.sin(effect.elapsed * (float) Math.PI * 2.0f / effect.sizeFactor);
		// When mod is negative, cscope is negative, which turns the push towards the center.
		final float cscope = mod * alpha;
		final float cgradius = effect.radius * cellSize;

		// Both upper bounds are exclusive.
		for (int r = effect.minRow, max_r = effect.maxRow; r < max_r; r++) {
			for (int c = effect.minCol, max_c = effect.maxCol; c < max_c; c++) {
				// vertices is passed as the source for distances and baseVertices as the array
				// that receives the push.
				calcGridVertex(cposX, cposY, cradius, cgradius, cscope, vertices,
						baseVertices, c, r);
			}
		}
	}
}
