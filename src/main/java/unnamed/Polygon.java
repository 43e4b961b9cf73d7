/*
 * Shape whose outline comes from a PolygonBuffer, filled in the constructor from the shape's size
 * and vertexCount.
 */
package unnamed;

public class Polygon extends ShapeBase {
	public Polygon(float x, float y, float width, float height) {
		super(x, y, width, height, new PolygonBuffer());
		super.updateVertexBuffer();
	}

	public void onUpdateVertexBuffer() {
		((PolygonBuffer)super.getVertexBuffer()).updateVertices(super.width, super.height, vertexCount);
	}
}
