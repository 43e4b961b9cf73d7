/*
 * A named group of level entries that sorts by priority.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

public final class MapGroup implements Comparable {

	public int priority;

	public String name;

	public Array<MapEntry> items = new Array<MapEntry>();

	public MapGroup(String name, int priority) {
		this.priority = priority;
		this.name = name;
	}

	@Override
	public final int compareTo(Object o) {
		MapGroup other = (MapGroup) o;
		return this.priority - other.priority;
	}

	/**
	 * Equality looks only at name, while compareTo looks only at priority, so two groups can be
	 * equal yet compare as non-zero.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		MapGroup other = (MapGroup) o;
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}
}
