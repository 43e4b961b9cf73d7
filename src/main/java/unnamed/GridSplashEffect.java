/*
 * Drives a one-second ripple on a grid mesh around a point. The constructor converts the centre to
 * cells and clamps a window four cells wide on each side. Each step adds the elapsed time, sets
 * alpha falling from 1 toward 0 over duration, and passes itself to the grid's vertex buffer. When
 * it finishes, the listener removes it from the grid's effects and resets the vertex buffer once
 * no effects remain.
 */
package unnamed;

import android.util.FloatMath;

public final class GridSplashEffect extends DurationModifier {
	public float centerX, centerY;
	public int minCol, maxCol, minRow, maxRow;
	public float alpha;
	public float sizeFactor = 0.5f;
	
	public final float radius, fadeRatio;
	public int duration;
	public float elapsed = 0;
	public GridMesh grid;
	
	public GridSplashEffect(GridMesh grid, float centerX, float centerY) {
		super(1, new ModifierState.Listener() {
			@Override
            public final void onModifierFinished(ModifierState modifier, Object entity) {
				GridMesh grid = (GridMesh) entity;
	            grid.getEffects().remove(modifier);
	            if (grid.getEffects().size() == 0) {
	                grid.vertexBuffer.reset();
	            }
            }
		});
		this.grid = grid;
		this.centerX = centerX;
		this.centerY = centerY;
		this.duration = 1;
		
		fadeRatio = 0.6f;
		radius = 4f;
		
		float gridCol = centerX / grid.cellWidth;
		float gridRow = centerY / grid.cellHeight;
		
		// A centre column of 10.3 gives minCol ceil(6.3) = 7 and maxCol ceil(14.3) = 15.
		minCol = (int) FloatMath.ceil(gridCol - radius);
		maxCol = (int) FloatMath.ceil(gridCol + radius);
		minRow = (int) FloatMath.ceil(gridRow - radius);
		maxRow = (int) FloatMath.ceil(gridRow + radius);
		
		if (minCol < 0)
			minCol = 0;
		// Columns may reach columns + 1, while rows stop at rows.
		if (maxCol > grid.columns + 1)
			maxCol = grid.columns + 1;
		if (minRow < 0)
			minRow = 0;
		if (maxRow > grid.rows )
			maxRow = grid.rows;
	}
	
	@Override
	public final ModifierState getNextStep() {
		return null;
	}
	
	@Override
	protected final void onStart(Object entity) {
    }
	
	@Override
	protected final void applyStep(float elapsedSeconds, Object entity) {
		GridMesh grid = (GridMesh) entity;
		elapsed += elapsedSeconds;
		// With duration 1, alpha is 0.75 after 0.25 seconds.
		alpha = 1 - elapsed / duration;
		grid.vertexBuffer.update(this);
    }
	
	@Override
	public final void reset() {
		// Only finished and elapsed are cleared; the cell window and alpha keep their values.
		finished = false;
		elapsed = 0;
	}
	
	@Override
	public final Object clone() {
		return null;
	}
}
