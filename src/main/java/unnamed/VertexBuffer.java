package unnamed;

import javax.microedition.khronos.opengles.GL11;

/**
 * Vertex data of a shape: the floats a subclass fills, copied into the float buffer GL reads. With
 * hardware buffers on, the data also goes to a GL buffer object whenever it changed.
 */
public abstract class VertexBuffer {
	protected final float[] floats;
	private final BufferUploader floatBuffer;
	private final int usage;
	private int hardwareBufferId = -1;
	private boolean hardwareBufferNeedsUpdate = true;

	/** usage is the GL buffer usage, e.g. GL11.GL_STATIC_DRAW. */
	public VertexBuffer(int capacity, int usage) {
		this.floats = new float[capacity];
		this.floatBuffer = new BufferUploader(capacity);
		this.usage = usage;
	}

	public BufferUploader getFloatBuffer() {
		return floatBuffer;
	}

	public void setHardwareBufferNeedsUpdate() {
		hardwareBufferNeedsUpdate = true;
	}

	/** Binds this buffer's GL buffer object, creating it and uploading the data when needed. */
	public void selectOnHardware(GL11 gl) {
		if (hardwareBufferId == -1) {
			int[] ids = new int[1];
			gl.glGenBuffers(1, ids, 0);
			hardwareBufferId = ids[0];
			hardwareBufferNeedsUpdate = true;
		}
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, hardwareBufferId);
		if (hardwareBufferNeedsUpdate) {
			hardwareBufferNeedsUpdate = false;
			floatBuffer.rewind();
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, floatBuffer.capacity() * 4, floatBuffer.buffer, usage);
		}
	}

	/** Deletes the GL buffer object, if one was made. */
	void unloadFromHardware(GL11 gl) {
		if (hardwareBufferId != -1) {
			gl.glDeleteBuffers(1, new int[] { hardwareBufferId }, 0);
			hardwareBufferId = -1;
		}
	}

	boolean isLoadedToHardware() {
		return hardwareBufferId != -1;
	}
}
