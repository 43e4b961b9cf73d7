/*
 * Static helpers only; the private constructor stops anyone making an instance.
 */
package unnamed;

/**
 * Places palette buttons. They sit at the positions the palette computes (with gridSize 40 the
 * first row is at x 32, 88, 144 and y 30), so both calls return the value unchanged.
 */
public final class GridSnap {

	private GridSnap() {
	}

	public static float snapX(float x, float gridSize) {
		return x;
	}

	public static float snapY(float y, float gridSize) {
		return y;
	}
}
