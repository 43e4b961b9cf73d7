/*
 * A texture atlas rectangle with texture coordinates that are built lazily. The first call to
 * getTexCoords makes one buffer, registers it with BufferManager and fills it. texCoordsChanged
 * refills that buffer, and does nothing before the buffer exists, so it can be called whenever the
 * rectangle changes.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

/**
 * A rectangle of a texture atlas, in atlas pixels.
 */
public class AtlasRegion {
	protected final Texture texture;
	protected int textureX;
	protected int textureY;
	protected int width;
	protected int height;
	private TexCoords texCoords;

	public AtlasRegion(Texture texture, int textureX, int textureY, int width, int height) {
		this.texture = texture;
		this.textureX = textureX;
		this.textureY = textureY;
		this.width = width;
		this.height = height;
	}

	public Texture getTexture() {
		return texture;
	}

	public int getTextureX() {
		return textureX;
	}

	public int getTextureY() {
		return textureY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The region's corners as texture coordinates, in RectVertexBuffer's corner order, shared by
	 * every sprite of this region. Made and registered on first use, refilled after the region
	 * changed.
	 */
	VertexBuffer getTexCoords() {
		if (texCoords == null) {
			texCoords = new TexCoords();
			BufferManager.getInstance().register(texCoords);
			texCoordsChanged();
		}
		return texCoords;
	}

	/** Refills the shared texture coordinates after the rectangle moved or was resized. */
	protected void texCoordsChanged() {
		if (texCoords == null) {
			return;
		}
		// Pixels become texture coordinates by dividing by the texture size. Example: x 64 and
		// width 32 in a texture 256 wide give u = 0.25 and u2 = 0.375.
		float u = (float) textureX / texture.getWidth();
		float v = (float) textureY / texture.getHeight();
		float u2 = (float) (textureX + width) / texture.getWidth();
		float v2 = (float) (textureY + height) / texture.getHeight();
		texCoords.set(u, v, u2, v2);
	}

	private static final class TexCoords extends VertexBuffer {
		TexCoords() {
			// Eight floats hold four corners of two coordinates each.
			super(8, GL11.GL_STATIC_DRAW);
		}

		void set(float u, float v, float u2, float v2) {
			float[] uv = floats;
			// The corners are written in the order (u, v), (u, v2), (u2, v2), (u2, v).
			uv[0] = u;
			uv[1] = v;
			uv[2] = u;
			uv[3] = v2;
			uv[4] = u2;
			uv[5] = v2;
			uv[6] = u2;
			uv[7] = v;
			BufferUploader buffer = getFloatBuffer();
			buffer.rewind();
			buffer.put(uv);
			buffer.rewind();
			setHardwareBufferNeedsUpdate();
		}
	}
}
