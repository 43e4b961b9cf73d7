package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A rectangle of width x height showing a texture region, drawn as a four-vertex fan. Its rotation
 * and scale centres start in its middle. A sprite given a shared vertex buffer leaves sizing that
 * buffer to its owner; otherwise it makes its own and fills it.
 */
public class Sprite2 extends EntityBase {
	protected float width;
	protected float height;
	private final RectVertexBuffer vertexBuffer;
	private final Texture2 textureRegion;

	public Sprite2(float x, float y, float width, float height, Texture2 textureRegion) {
		this(x, y, width, height, textureRegion, new RectVertexBuffer());
		updateVertexBuffer();
	}

	public Sprite2(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y);
		this.width = width;
		this.height = height;
		this.textureRegion = textureRegion;
		this.vertexBuffer = vertexBuffer;
		BufferManager.getInstance().register(vertexBuffer);
		rotationCenterX = width * 0.5F;
		rotationCenterY = height * 0.5F;
		scaleCenterX = rotationCenterX;
		scaleCenterY = rotationCenterY;
		// Premultiplied textures need the source colour taken as it is.
		if (textureRegion.getTexture().getTextureOptions().preMultiplyAlpha) {
			setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public Texture2 getTextureRegion() {
		return textureRegion;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	/** Resizes the sprite; its rotation and scale centres move to the new middle. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		rotationCenterX = width * 0.5F;
		rotationCenterY = height * 0.5F;
		scaleCenterX = rotationCenterX;
		scaleCenterY = rotationCenterY;
		updateVertexBuffer();
	}

	public void setWidth(float width) {
		setSize(width, height);
	}

	public void setHeight(float height) {
		setSize(width, height);
	}

	/** A plain sprite takes no touches; touch areas override this. */
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return false;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	@Override
	protected void onUpdateVertexBuffer() {
		vertexBuffer.setRect(width, height);
	}

	@Override
	protected void onInitDraw(GL10 gl) {
		super.onInitDraw(gl);
		if (textureRegion.getTexture().getTextureOptions().preMultiplyAlpha) {
			gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		}
		GLState.enableTextures(gl);
		GLState.enableTexCoordArray(gl);
	}

	@Override
	protected void onApplyTransformations(GL10 gl) {
		super.onApplyTransformations(gl);
		GLState.bindTexture(gl, textureRegion.getTexture().getHardwareId());
		VertexBuffer texCoords = textureRegion.getTexCoords();
		if (GLState.hardwareBuffers) {
			GL11 gl11 = (GL11) gl;
			texCoords.selectOnHardware(gl11);
			GLState.texCoordZeroPointer(gl11);
		} else {
			GLState.texCoordPointer(gl, texCoords.getFloatBuffer());
		}
	}

	@Override
	protected void drawVertices(GL10 gl, DrawContext dc) {
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		BufferManager.getInstance().unregister(vertexBuffer);
	}
}
