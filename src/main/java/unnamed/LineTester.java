/*
 * Wraps libGDX Intersector.pointLineSide in one static call that tells which side of a directed
 * line a point lies on.
 */
package unnamed;

import com.badlogic.gdx.math.Intersector;

/**
 * Tells on which side of a line a point lies.
 */
public class LineTester {

	/**
	 * Returns -1, 0 or 1 for the side of (px,py) relative to the line from (x1,y1) to (x2,y2); 0
	 * means on the line.
	 */
	public static int relativeSide(float x1, float y1, float x2, float y2, float px, float py) {
		return Intersector.pointLineSide(x1, y1, x2, y2, px, py);
	}
}
