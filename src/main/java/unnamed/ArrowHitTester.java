/*
 * Builds a six-cornered outline inside a box and asks the inherited polygon test whether a point
 * lies in it, refilling one static corner array on each call.
 */
package unnamed;

public final class ArrowHitTester extends PolygonHitTester {
	private static final float points[] = new float[12];
	private static final float pointsB[] = new float[12];
	private static final float pointsC[] = new float[12];

	// Tests the point against the six-cornered outline spanning the given box.
	public static boolean containsPointInArrow(float x, float y, float width, float height, float pointX, float pointY) {
		float[] shapePoints = points;
		// Corners run left-middle, the top pair at 3/11 and 8/11 of the width, right-middle, then
		// the bottom pair back; a box at 0,0 sized 11 by 4 gives
		// (0,2),(3,0),(8,0),(11,2),(8,4),(3,4).
		shapePoints[0] = x;
		shapePoints[1] = height / 2.0F + y;
		shapePoints[2] = width * 3.0F / 11.0F + x;
		shapePoints[3] = y;
		shapePoints[4] = width * 8.0F / 11.0F + x;
		shapePoints[5] = y;
		shapePoints[6] = x + width;
		shapePoints[7] = height / 2.0F + y;
		shapePoints[8] = width * 8.0F / 11.0F + x;
		shapePoints[9] = y + height;
		shapePoints[10] = width * 3.0F / 11.0F + x;
		shapePoints[11] = y + height;

		return containsPointInPolygon(points, 12, pointX, pointY);
	}
}
