/*
 * The constructor sizes the float array from rows and columns with a static-draw usage hint;
 * fillTexCoords fills that array, copies it into the float buffer and flags the hardware copy for
 * refresh.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

/**
 * Texture coordinates of a GridMesh, in the order of its vertices.
 * Each row has columns + 1 edges with two points of two floats each. Two rows of three columns
 * give 2 * 4 * 4 = 32 floats.
 */
final class GridMeshTexCoordBuffer extends VertexBuffer {
    public GridMesh gridSpec;

    public GridMeshTexCoordBuffer(GridMesh gridSpec) {
        // The count is fixed here and the array is not resized, so rows and columns of gridSpec
        // must stay as they are after construction.
        super(gridSpec.rows * (gridSpec.columns + 1) * 4, GL11.GL_STATIC_DRAW);
        this.gridSpec = gridSpec;
    }

    /**
     * Synchronized on this buffer, so two fills cannot interleave their writes.
     */
    public final synchronized void fillTexCoords() {
        int index = 0;

        float[] verts = this.floats;

        // per row strip, each column edge gets its lower and its upper point
        for (int y = 0; y < this.gridSpec.rows; ++y) {
            for (int x = 0; x <= this.gridSpec.columns; ++x) {
                // Coordinates step by 0.5, so edge 3 sits at 1.5.
                verts[index++] = (float)x * 0.5F;
                verts[index++] = (float)y * 0.5F;
                verts[index++] = (float)x * 0.5F;
                verts[index++] = (float)(y + 1) * 0.5F;
            }
        }

        BufferUploader buffer = this.getFloatBuffer();
        // Rewinds before the upload so it starts at the front, and after it so readers start at
        // zero. The hardware copy is then flagged for refresh.
        buffer.rewind();
        buffer.put(verts);
        buffer.rewind();
        super.setHardwareBufferNeedsUpdate();
    }
}
