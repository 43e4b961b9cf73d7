/*
 * A filled rectangle. It either owns a RectVertexBuffer that it fills at once or draws from one
 * given to it.
 */
package unnamed;

/**
 * A filled rectangle in the entity's colour and alpha. One made with a shared vertex buffer leaves
 * sizing that buffer to its owner.
 */
public class ColorOverlay extends ShapeBase {

	/** A width x height rectangle at the left edge (x = 0), with its own vertex buffer. */
	public ColorOverlay(float y, float width, float height) {
		this(0, y, width, height, new RectVertexBuffer());
		// The owned buffer is filled right away from width and height.
		updateVertexBuffer();
	}

	public ColorOverlay(float x, float y, float width, float height, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, vertexBuffer);
		filled = true;
		// Four vertices, one for each corner.
		vertexCount = 4;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		((RectVertexBuffer) getVertexBuffer()).setRect(width, height);
	}
}
