/*
 * A direct float buffer in native byte order. GL reads the vertex data from it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The direct, native-order float buffer behind a VertexBuffer, which GL reads the vertices from.
 */
public final class BufferUploader {
	final FloatBuffer buffer;

	public BufferUploader(int capacity) {
		// Four bytes per float; example: a capacity of 220 gives 880 bytes.
		buffer = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Moves the position back to the start, for writing or for GL to read from. */
	public void rewind() {
		buffer.position(0);
	}

	public void put(float[] values) {
		// put moves the position forward, so callers rewind both before and after it.
		buffer.put(values);
	}

	/** Puts the first count values. */
	public void put(float[] values, int count) {
		buffer.put(values, 0, count);
	}

	public int capacity() {
		return buffer.capacity();
	}
}
