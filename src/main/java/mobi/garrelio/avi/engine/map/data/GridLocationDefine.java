/*
 * An integer x, y grid coordinate whose equals and hashCode depend only on x and y, so equal
 * coordinates match as hash keys.
 */
package mobi.garrelio.avi.engine.map.data;

public class GridLocationDefine {
	public int x;
	public int y;
	
	public GridLocationDefine() {
		super();
	}
	
    public GridLocationDefine(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a plain one with the
		// same coordinates.
		if (getClass() != obj.getClass()) {
			return false;
		}
		GridLocationDefine other = (GridLocationDefine) obj;
		if (x != other.x) {
			return false;
		}
		if (y != other.y) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}
}
