/*
 * Draws one untextured segment from a two-vertex buffer that this entity owns. The constructor
 * stores the end offsets, registers the buffer with BufferManager and fills it once through
 * updateVertexBuffer, which calls onUpdateVertexBuffer. Each draw turns off textures and texture
 * coordinates, sets the line width and issues one GL_LINES call over both vertices.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A straight untextured line from (x1, y1) to (x2, y2), drawn lineWidth pixels wide in its colour:
 * the link of an entry/exit pair in the editor, the line from an attack tower to a linked energy
 * tower, the rating underline of the main menu. Its position is the first end; it scales and turns
 * about that end.
 */
public class LinkLine extends EntityBase {
	private final LineBuffer vertexBuffer = new LineBuffer();
	/**
	 * Second end minus first. The field is final, so every refill of the buffer writes the same
	 * two ends.
	 */
	private final float dx;
	private final float dy;
	private final float lineWidth;

	public LinkLine(float x1, float y1, float x2, float y2) {
		this(x1, y1, x2, y2, 1.0F);
	}

	public LinkLine(float x1, float y1, float x2, float y2, float lineWidth) {
		super(x1, y1);
		this.dx = x2 - x1;
		this.dy = y2 - y1;
		this.lineWidth = lineWidth;
		// Registered before the first fill. The matching unregister is in finalize.
		BufferManager.getInstance().register(vertexBuffer);
		updateVertexBuffer();
	}

	/** The x extent, negative when the line runs to the left. */
	@Override
	public float getWidth() {
		return dx;
	}

	/** The y extent, negative when the line runs upwards. */
	@Override
	public float getHeight() {
		return dy;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		vertexBuffer.set(dx, dy);
	}

	@Override
	protected void onInitDraw(GL10 gl) {
		super.onInitDraw(gl);
		GLState.disableTextures(gl);
		GLState.disableTexCoordArray(gl);
		GLState.setLineWidth(gl, lineWidth);
	}

	@Override
	protected void drawVertices(GL10 gl, DrawContext dc) {
		// The count of 2 matches the four floats of LineBuffer at two coordinates per vertex.
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		BufferManager.getInstance().unregister(vertexBuffer);
	}

	/** The two ends, relative to the first: (0, 0) and (dx, dy). */
	private static final class LineBuffer extends VertexBuffer {
		LineBuffer() {
			super(4, GL11.GL_STATIC_DRAW);
		}

		synchronized void set(float dx, float dy) {
			float[] v = floats;
			v[0] = 0.0F;
			v[1] = 0.0F;
			v[2] = dx;
			v[3] = dy;
			BufferUploader buffer = getFloatBuffer();
			// Rewound before the put so it writes from the start, and after it so the upload reads
			// from the first float.
			buffer.rewind();
			buffer.put(v);
			buffer.rewind();
			setHardwareBufferNeedsUpdate();
		}
	}
}
