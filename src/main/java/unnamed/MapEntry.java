/*
 * Holds one level's listing data and results. Entries sort by order, and ids in knownIds start
 * locked.
 */
package unnamed;

public final class MapEntry implements Comparable {

	public String id;

	public int order;

	public boolean unlocked = true;

	public String description;

	public String title;

	public int normalResult;

	public int eliteResult;

	public static String[] knownIds = new String[] { "1", "2", "3", "4", "14",
			"6", "7", "8", "9", "100", "10", "11",
			"a5a394e7-66fe-43b6-b950-ce8a1819bd85",
			"18886533-07c4-4227-8bbc-c59e3aca52bc",
			"94ca4cb6-6913-4c53-9b78-aef410dc74d8" };

	public static String[] defaultIds = new String[] { "1", "2", "3", "4", "14" };

	/**
	 * Any id found in knownIds sets unlocked to false; all other ids stay unlocked.
	 */
	public MapEntry(String id, int order, String title, String description) {
		this.id = id;
		this.order = order;
		this.title = title;
		this.description = description;
		for (String it : knownIds) {
			if (it.equals(id)) {
				unlocked = false;
			}
		}
	}

	/**
	 * A null id is never a default and gives false.
	 */
	public static boolean isDefaultId(String id) {
		if (id != null) {
			for (String it : MapEntry.defaultIds) {
				if (it.equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Lower order sorts first: order 2 against order 5 gives -3.
	 */
	@Override
	public final int compareTo(Object o) {
		MapEntry mapEntry = (MapEntry) o;
		return this.order - mapEntry.order;
	}
}
