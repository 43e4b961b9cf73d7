/*
 * An insertion-sorted list of enemies by distance. Each add walks back from the end to find its
 * slot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Enemies with their distances, kept sorted by ascending distance. Entries of equal distance stay
 * in the order they were added.
 */
public final class DistanceQueue {

	public static final class Entry {
		public final Object enemy;

		public final Float distance;

		Entry(Object enemy, Float distance) {
			this.enemy = enemy;
			this.distance = distance;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public void add(Object enemy, Float distance) {
		int index = entries.size();
		// The walk passes only strictly larger distances, so an equal distance goes after the ones
		// already there. Example with 1, 3, 3: adding 3 goes to index 3, and adding 2 goes to
		// index 1.
		while (index > 0 && entries.get(index - 1).distance.floatValue() > distance.floatValue()) {
			index--;
		}
		entries.add(index, new Entry(enemy, distance));
	}

	public void clear() {
		entries.clear();
	}

	/**
	 * Returns the live list, so the caller sees later changes and must not reorder it.
	 */
	public List<Entry> getEntries() {
		return entries;
	}
}
