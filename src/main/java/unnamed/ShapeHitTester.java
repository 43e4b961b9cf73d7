/*
 * Hit-tests a shape by its box: local corners (0,0),(w,0),(w,h),(0,h) are mapped by the shape's
 * local-to-scene transformation into a shared static array, then checked with the polygon test.
 */
package unnamed;

public final class ShapeHitTester extends PolygonHitTester {
	private static final float[] points = new float[8];
	private static final float[] pointsB = new float[8];
	private static final float[] pointsC = new float[8];

	public static boolean containsPoint(ShapeBase shape, float x, float y) {
		float[] rectPoints = points;

		float width = shape.getWidth();
		float height = shape.getHeight();

		rectPoints[0] = 0.0F;
		rectPoints[1] = 0.0F;

		rectPoints[2] = width;
		rectPoints[3] = 0.0F;

		rectPoints[4] = width;
		rectPoints[5] = height;

		rectPoints[6] = 0.0F;
		rectPoints[7] = height;

		// The transform rewrites the corners in place, so the polygon test sees scene coordinates.
		shape.getLocalToSceneTransformation().transform(rectPoints);

		return	containsPointInPolygon(rectPoints, 8, x, y);
	}
}
