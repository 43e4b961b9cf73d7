/*
 * A singleton registry of live vertex buffers. register and unregister are synchronized, so they
 * can be called from any thread. updateBuffers, called with the GL context, deletes the GL objects
 * of the buffers that were let go.
 */
package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * Keeps the vertex buffers in use. A buffer let go of keeps its GL buffer object until the next
 * frame, when the engine calls updateBuffers on the GL thread to delete it.
 */
public final class BufferManager {
	private static final BufferManager instance = new BufferManager();

	private final ArrayList<VertexBuffer> buffers = new ArrayList<VertexBuffer>();
	private final ArrayList<VertexBuffer> buffersToUnload = new ArrayList<VertexBuffer>();

	public static BufferManager getInstance() {
		return instance;
	}

	public synchronized void register(VertexBuffer buffer) {
		buffers.add(buffer);
		// Registering a buffer that is waiting for deletion takes it off the unload list, so its
		// GL object is kept.
		buffersToUnload.remove(buffer);
	}

	/** Null entries are skipped (GridOverlay lets go of buffers it has not made yet). */
	public synchronized void unregister(VertexBuffer... toRemove) {
		for (VertexBuffer buffer : toRemove) {
			// Only a buffer that was registered and already has a GL object is queued. Because it
			// leaves buffers first, a second unregister cannot queue it again.
			if (buffer != null && buffers.remove(buffer) && buffer.isLoadedToHardware()) {
				buffersToUnload.add(buffer);
			}
		}
	}

	public synchronized void updateBuffers(GL11 gl) {
		for (int i = 0, n = buffersToUnload.size(); i < n; i++) {
			buffersToUnload.get(i).unloadFromHardware(gl);
		}
		// The list is emptied after the loop, so each buffer is unloaded only once.
		buffersToUnload.clear();
	}
}
