/*
 * A text label built from two dynamic buffers, one for positions and one for texture coordinates.
 * Both are registered with BufferManager in the constructor and let go in finalize.
 * onUpdateVertexBuffer walks the text, writes two triangles per character into both arrays and
 * uploads only the part in use. Drawing binds the font texture and points GL at the texture
 * coordinates. It uses the GL buffer object when hardware buffers are on, and the client array
 * otherwise. drawVertices then draws quadCount * 6 vertices.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A line (or, split at '\n', lines) of text in a Font, one textured quad per character, left
 * aligned. The text is tinted with the entity's colour. Its buffers hold as many characters as the
 * text given at construction; TextLabel can reserve more.
 */
public class CostLabel extends EntityBase {
	protected final Font font;
	protected String text;
	/**
	 * The number of characters the buffers hold. Text beyond it is not laid out.
	 */
	private final int capacity;
	private final QuadBuffer positions;
	private final QuadBuffer texCoords;
	/**
	 * The number of glyphs drawn. It can be smaller than the character count, because newlines use
	 * no quad.
	 */
	private int quadCount;
	private float width;
	private float height;

	public CostLabel(float x, float y, Font font, String text) {
		this(x, y, font, text, text.length());
	}

	protected CostLabel(float x, float y, Font font, String text, int capacity) {
		super(x, y);
		this.font = font;
		this.text = text;
		this.capacity = capacity;
		this.positions = new QuadBuffer(capacity);
		this.texCoords = new QuadBuffer(capacity);
		BufferManager bufferManager = BufferManager.getInstance();
		bufferManager.register(positions);
		bufferManager.register(texCoords);
		updateVertexBuffer();
		// The rotation and scale center is set once, to the middle of the text as laid out at
		// construction.
		rotationCenterX = width * 0.5F;
		rotationCenterY = height * 0.5F;
		scaleCenterX = rotationCenterX;
		scaleCenterY = rotationCenterY;
		// A font texture with premultiplied alpha blends with ONE instead of with the source
		// alpha.
		if (font.getTexture().getTextureOptions().preMultiplyAlpha) {
			setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/** Width of the longest line. */
	@Override
	public float getWidth() {
		return width;
	}

	/** Line count times the font's line height. */
	@Override
	public float getHeight() {
		return height;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return positions;
	}

	/** Lays out the text's first capacity characters and fills both buffers. */
	@Override
	protected void onUpdateVertexBuffer() {
		Texture texture = font.getTexture();
		float textureWidth = texture.getWidth();
		float textureHeight = texture.getHeight();
		int lineHeight = font.getLineHeight();
		float[] xy = positions.floats;
		float[] uv = texCoords.floats;
		int quads = 0;
		int lines = 1;
		float penX = 0;
		float penY = 0;
		float widest = 0;
		// Characters past capacity are dropped, so quads never exceeds what the arrays hold.
		int length = Math.min(text.length(), capacity);
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			// A newline moves the pen to the start of the next line and uses no quad.
			if (c == '\n') {
				penX = 0;
				penY += lineHeight;
				lines++;
				continue;
			}
			Font.Letter letter = font.getLetter(c);
			// Twelve floats per quad; example: the third glyph starts at 24.
			int k = quads * 12;
			putQuad(xy, k, penX, penY, penX + letter.width, penY + letter.height);
			putQuad(uv, k, letter.textureX / textureWidth, letter.textureY / textureHeight,
					(letter.textureX + letter.width) / textureWidth, (letter.textureY + letter.height) / textureHeight);
			quads++;
			// The pen moves by advance, which can differ from the glyph width. The widest line is
			// the largest pen x reached.
			penX += letter.advance;
			widest = Math.max(widest, penX);
		}
		quadCount = quads;
		width = widest;
		// Example with a line height of 20: "ab\nc" gives 2 lines and a height of 40. Empty text
		// gives 0.
		height = length == 0 ? 0 : lines * lineHeight;
		// Only the quads in use are copied to the direct buffers.
		positions.upload(quads);
		texCoords.upload(quads);
	}

	// Two triangles in SpriteVertexBuffer's corner order.
	private static void putQuad(float[] b, int k, float x, float y, float x2, float y2) {
		b[k] = x;
		b[k + 1] = y;
		b[k + 2] = x;
		b[k + 3] = y2;
		b[k + 4] = x2;
		b[k + 5] = y2;
		b[k + 6] = x2;
		b[k + 7] = y2;
		b[k + 8] = x2;
		b[k + 9] = y;
		b[k + 10] = x;
		b[k + 11] = y;
	}

	@Override
	protected void onInitDraw(GL10 gl) {
		super.onInitDraw(gl);
		if (font.getTexture().getTextureOptions().preMultiplyAlpha) {
			// With premultiplied alpha, the colour is also multiplied by alpha. Example: white at
			// alpha 0.5 becomes (0.5, 0.5, 0.5, 0.5).
			gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		}
		GLState.enableTextures(gl);
		GLState.enableTexCoordArray(gl);
	}

	@Override
	protected void onApplyTransformations(GL10 gl) {
		super.onApplyTransformations(gl);
		GLState.bindTexture(gl, font.getTexture().getHardwareId());
		// This flag is set again each frame in EngineContext.onDrawFrame.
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
		// Six vertices per glyph, drawn as two separate triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, quadCount * 6);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The buffers are let go when this label is collected. Their GL objects are deleted on a
		// later frame.
		BufferManager.getInstance().unregister(positions, texCoords);
	}

	/** Twelve floats (six two-float vertices) per character. */
	private static final class QuadBuffer extends VertexBuffer {
		QuadBuffer(int characters) {
			super(characters * 12, GL11.GL_DYNAMIC_DRAW);
		}

		void upload(int quads) {
			BufferUploader buffer = getFloatBuffer();
			buffer.rewind();
			// Only quads * 12 floats are copied. Whatever follows them in the direct buffer is
			// never drawn, because the draw count stops at quadCount.
			buffer.put(floats, quads * 12);
			buffer.rewind();
			setHardwareBufferNeedsUpdate();
		}
	}
}
