/*
 * Abstract base for map entities: subclasses supply start, stop and load, while activate,
 * deactivate and loadState wrap them and set started. Each update, an updatable entity copies its
 * sprite's center and looks up the matching grid cell.
 */
package unnamed;

import java.util.Map;

public abstract class BaseEntity {
	
	public SpriteHandler sprite;
	
	public float centerX, centerY;
	
	public int gridI, gridJ;
	
	protected boolean updatable;
	
	public int serialId;
	
	public boolean started = false;
	
	public abstract void start();
	
	public void update(float SecondsElapsed) {
		if (updatable) {
			updateGrid();
		}
	}
	
	public abstract void load(Map data);
	
	/**
	 * With no sprite, the center and grid indices keep their last values.
	 */
	public void updateGrid() {
		if (sprite != null) {
			centerX = sprite.getCenterX();
			centerY = sprite.getCenterY();
			GridCell cell = getGrid();
			gridI = cell.gridI;
			gridJ = cell.gridJ;
		}
	}
	
	public abstract void stop();
	
	public final void loadState(Map data) {
		load(data);
		started = true;
	}
	
	public final GridCell getGrid() {
		return GridMath.pickCell(centerX, centerY);
	}
	
	public final void activate() {
		start();
		started = true;
	}
	
	public final void deactivate() {
		stop();
		started = false;
	}
}
