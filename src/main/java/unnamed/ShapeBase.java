/*
 * Base for shapes with a width and height. It registers its vertex buffer with BufferManager when
 * built and centres rotation and scaling on the box. It hit-tests through RectHitTester and draws
 * vertexCount vertices as a filled fan or as an outline loop.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public abstract class ShapeBase extends EntityBase{
	private final VertexBuffer vertexBuffer;
	protected float base_width;
	protected float base_height;
	protected float width;
	protected float height;
	/**
	 * Of these three counts, drawing and Polygon read only vertexCount.
	 */
	protected int cornerCount = 30;
	protected int sideCount = 30;
	protected int vertexCount = 30;

	protected boolean filled = false;

	public ShapeBase(float x, float y, float width, float height,
			VertexBuffer vertexBuffer) {
		super(x, y);

		this.base_width = width;
		this.base_height = height;
		this.width = base_width;
		this.height = base_height;

		this.vertexBuffer = vertexBuffer;
		BufferManager.getInstance().register(vertexBuffer);

		// The pivot is the box centre in local coordinates; a 10 by 4 shape pivots at (5,2).
		rotationCenterX = width * 0.5F;
		rotationCenterY = height * 0.5F;
		scaleCenterX = rotationCenterX;
		scaleCenterY = rotationCenterY;
	}

	public boolean contains(float x, float y){
		return RectHitTester.containsPoint(this, x, y);
	}

	protected void drawVertices(GL10 gl, DrawContext dc) {
		// A fan fills the outline from its first corner; a line loop draws only the edges and
		// joins the last corner back to the first.
		gl.glDrawArrays((this.filled) ? GL10.GL_TRIANGLE_FAN : GL10.GL_LINE_LOOP, 0, vertexCount);
	}

	public float getHeight() {
		return this.height;
	}

	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(width * 0.5F, height * 0.5F);
	}

	public VertexBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Compares the box at x,y with its width and height against the draw area, and culls it when
	 * it lies wholly past any edge.
	 */
	protected boolean isCulled(DrawContext dc) {
		float left = x;
		float top = y;

		return left > dc.getMaxX() || top > dc.getMaxY() || left
				+ getWidth() < dc.getMinX() || top + getHeight() < dc.getMinY();
	}

	/**
	 * Rotates (x,y) by angle radians around (c_x,c_y); rotateY is the matching formula, so both
	 * must get the same unrotated x and y.
	 */
	public static float rotateX(float c_x,float c_y,float x,float y,float angle){
		return c_x + (x-c_x) * MathHelper.cos(angle) - (y-c_y) * MathHelper.sin(angle);
	}

	public static float rotateY(float c_x,float c_y,float x,float y,float angle){
		return c_y + (x-c_x) * MathHelper.sin(angle) + (y-c_y) * MathHelper.cos(angle);
	}

	// Rotation in radians applied to the generated corners so the shape sits upright.
	public static float startAngle(int cornerCount){
		float sAn = 0;
		// Odd counts turn by -π/2, moving the first corner from the right-hand side to the
		// smallest y. Counts 4 and 12 turn by π/4 and 8 by π/8, and every other count keeps 0. For
		// a square, corners at 0, 90, 180 and 270 degrees become diagonal ones, giving an
		// axis-aligned box.
		switch(cornerCount){
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
		case 13:
			sAn   = -1.5707964F;
			break;
		case 4:
			sAn = 0.7853982F;
			break;
		case 6:
			sAn = 0;
			break;
		case 8:
			sAn = 0.3926991F;
			break;
		case 10:
			sAn = 0;
			break;
		case 12:
			sAn = 0.7853982F;
			break;
		default:
			sAn=0;
			break;
		}
		return sAn;
	}

	protected void onInitDraw(GL10 gl) {
		super.onInitDraw(gl);

		GLState.disableTextures(gl);

		GLState.disableTexCoordArray(gl);
	}
}
