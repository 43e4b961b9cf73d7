/*
 * Subclasses supply the vertex buffer, how to refill it, how to draw the vertices and the box
 * size; this class culls against the DrawContext bounds, hit-tests points and sets the shared GL
 * state before drawing. Corners come from getLocalToSceneTransformation, so culling and hit tests
 * work in scene coordinates, including every parent's transformation. Which vertex source is used
 * follows GLState.hardwareBuffers.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * An entity drawn from a vertex buffer. A draw skips it when isCulled says it is outside the
 * visible area; otherwise it applies its transformations, sets colour and blending, points GL at
 * its vertex buffer, draws the vertices and then its children.
 */
public abstract class EntityBase extends ManagedEntity implements Shape {
	/**
	 * The default is ordinary alpha blending: the source weighted by its alpha, the destination by
	 * one minus it.
	 */
	private int srcBlendFactor = GL10.GL_SRC_ALPHA;
	private int dstBlendFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;

	public EntityBase(float x, float y) {
		super(x, y);
	}

	protected abstract VertexBuffer getVertexBuffer();

	/** Refills the vertex buffer from the current geometry. */
	protected abstract void onUpdateVertexBuffer();

	protected abstract void drawVertices(GL10 gl, DrawContext dc);

	public abstract float getWidth();

	public abstract float getHeight();

	public void updateVertexBuffer() {
		onUpdateVertexBuffer();
	}

	public void setBlendFunction(int srcBlendFactor, int dstBlendFactor) {
		this.srcBlendFactor = srcBlendFactor;
		this.dstBlendFactor = dstBlendFactor;
	}

	/** Whether the point (scene coordinates) lies in the transformed width x height box. */
	public boolean contains(float x, float y) {
		float[] corners = corners();
		// Passes the four transformed corners as eight floats.
		return PolygonHitTester.containsPointInPolygon(corners, 8, x, y);
	}

	/** True when the transformed box lies wholly outside the visible area. */
	protected boolean isCulled(DrawContext dc) {
		float[] c = corners();
		// Uses the bounding rectangle of the four corners, so a rotated box is culled only when
		// even that rectangle is outside. Example with no parent: an unrotated box at x -20 with
		// width 10 has right -10, below a minX of 0, so it is culled.
		float left = Math.min(Math.min(c[0], c[2]), Math.min(c[4], c[6]));
		float right = Math.max(Math.max(c[0], c[2]), Math.max(c[4], c[6]));
		float top = Math.min(Math.min(c[1], c[3]), Math.min(c[5], c[7]));
		float bottom = Math.max(Math.max(c[1], c[3]), Math.max(c[5], c[7]));
		return left > dc.getMaxX() || right < dc.getMinX() || top > dc.getMaxY() || bottom < dc.getMinY();
	}

	private float[] corners() {
		float w = getWidth();
		float h = getHeight();
		float[] c = { 0.0F, 0.0F, w, 0.0F, w, h, 0.0F, h };
		getLocalToSceneTransformation().transform(c);
		return c;
	}

	@Override
	protected void onManagedDraw(GL10 gl, DrawContext dc) {
		// A culled entity also skips its children, even ones placed inside the visible area.
		if (isCulled(dc)) {
			return;
		}
		gl.glPushMatrix();
		onApplyTransformations(gl);
		onInitDraw(gl);
		onApplyVertices(gl);
		drawVertices(gl, dc);
		drawChildren(gl, dc);
		gl.glPopMatrix();
	}

	/** Colour, blending and the vertex array; subclasses add their texture states. */
	protected void onInitDraw(GL10 gl) {
		gl.glColor4f(red, green, blue, alpha);
		GLState.enableVertexArray(gl);
		GLState.enableBlending(gl);
		GLState.setBlendFunction(gl, srcBlendFactor, dstBlendFactor);
	}

	private void onApplyVertices(GL10 gl) {
		VertexBuffer buffer = getVertexBuffer();
		if (GLState.hardwareBuffers) {
			// The cast needs hardwareBuffers to be set only on a GL11; selectOnHardware binds the
			// buffer before the zero pointer reads offset 0 of it.
			GL11 gl11 = (GL11) gl;
			buffer.selectOnHardware(gl11);
			GLState.vertexZeroPointer(gl11);
		} else {
			GLState.vertexPointer(gl, buffer.getFloatBuffer());
		}
	}
}
