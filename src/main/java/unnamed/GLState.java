/*
 * Thin static wrappers over GL10 and GL11 calls; each call goes straight to GL with no cached
 * state, so callers set what they need before each draw. Pointer methods come in pairs: the
 * client-buffer ones rewind the buffer and pass it, the zero ones pass an offset instead of a
 * buffer.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The GL states and pointers the draw code sets. hardwareBuffers says whether vertex data comes
 * from GL buffer objects (GL11) instead of client-side float buffers; the engine sets it each
 * frame.
 */
public final class GLState {
	/**
	 * Static and false until set; EntityBase reads it on each draw to choose the pointer method,
	 * so it must match what the GL supports.
	 */
	public static boolean hardwareBuffers;

	private GLState() {
	}

	public static void bindTexture(GL10 gl, int textureId) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public static void enableTextures(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public static void disableTextures(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public static void enableVertexArray(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public static void enableTexCoordArray(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void disableTexCoordArray(GL10 gl) {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void enableBlending(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
	}

	public static void setBlendFunction(GL10 gl, int srcFactor, int dstFactor) {
		gl.glBlendFunc(srcFactor, dstFactor);
	}

	public static void setLineWidth(GL10 gl, float width) {
		gl.glLineWidth(width);
	}

	/** Texture coordinates from a client-side buffer. */
	public static void texCoordPointer(GL10 gl, BufferUploader buffer) {
		// GL reads from the buffer's current position, so it is rewound first; 2 floats per
		// coordinate, stride 0 for tightly packed data.
		buffer.rewind();
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer.buffer);
	}

	/** Texture coordinates from the buffer object bound last (selectOnHardware). */
	public static void texCoordZeroPointer(GL11 gl) {
		// The int overload takes a byte offset into the bound buffer object rather than a buffer.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
	}

	/** Vertex positions from a client-side buffer. */
	public static void vertexPointer(GL10 gl, BufferUploader buffer) {
		buffer.rewind();
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer.buffer);
	}

	/** Vertex positions from the buffer object bound last (selectOnHardware). */
	public static void vertexZeroPointer(GL11 gl) {
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
	}
}
