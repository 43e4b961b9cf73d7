/*
 * Holds a width-by-height rectangle anchored at the origin, as four 2D corners.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

public final class RectVertexBuffer extends VertexBuffer {
    public RectVertexBuffer() {
        // Four 2D corners, 8 floats.
        super(8, GL11.GL_STATIC_DRAW);
    }

    /**
     * Writes the corners (0,0), (0,h), (w,h) and (w,0) once around the edge, then uploads the
     * array and flags the hardware copy.
     */
    public final synchronized void setRect(float pWidth, float pHeight) {
        float[] bufferData = this.floats;
        bufferData[0]=0;bufferData[1]=0;
        bufferData[2]=0;bufferData[3]=pHeight;
        bufferData[4]=pWidth;
        bufferData[5]=pHeight;
        bufferData[6]=pWidth;
        bufferData[7]=0;

        final BufferUploader buffer = this.getFloatBuffer();
        buffer.rewind();
        buffer.put(bufferData);
        buffer.rewind();

        super.setHardwareBufferNeedsUpdate();
    }
}
