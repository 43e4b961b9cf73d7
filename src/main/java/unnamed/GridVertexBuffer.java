/*
 * Writes the world positions of every GridOverlay tile as two triangles: six 2D vertices, or 12
 * floats, per tile. Untransformed tiles take a fast path that writes the cell's square directly.
 * Scaled or rotated tiles are transformed about the cell centre. The vertex order matches the
 * texture coordinates that GridTexCoordBuffer writes.
 */
package unnamed;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class GridVertexBuffer extends VertexBuffer {

    public GridVertexBuffer(GridOverlay owner) {
        super(owner.grids.size() * 12, GL11.GL_STATIC_DRAW);
    }

    public final synchronized void fillVertices(GridOverlay owner) {
        float[] tempBufferFloats = floats;
        List grids = owner.grids;
        int count = grids.size();
        // Calculate coordinates next
        GridTile grid;
        float deltaX, deltaY;
        float oX, oY, tX1, tY1, tX2, tY2;
        float sX, sY, sX2, sY2, tmpX,tmpY;
        float x, y, rotation, scaleX, scaleY;
        float ctrOx, ctrOy;
        int i = 0;

        // Each tile spans gridSize in both directions, so half of that is the default pivot
        // offset.
        final float ox_normal = (deltaX = TDGameEngine.gridSize) * 0.5f;
        final float oy_normal = (deltaY = TDGameEngine.gridSize) * 0.5f;
        for (int j = 0; j < count; j++) {
            grid = (GridTile) grids.get(j);

            scaleX = grid.scale;
            scaleY = grid.scale;
            rotation = grid.rotation;

            x = grid.x;
            y = grid.y;

            // Far corner used by the fast path; the transformed path overwrites tX2 and tY2.
            tX2 = x + deltaX;
            tY2 = y + deltaY;

            // Optimize case where no transformation are needed
            if (scaleX == 1 && scaleY == 1 && rotation == 0) {
                tempBufferFloats[i++] = tX1 = x;
                tempBufferFloats[i++] = tY1 = y;
                tempBufferFloats[i++] = tX1;
                tempBufferFloats[i++] = tY2;
                tempBufferFloats[i++] = tX2;
                tempBufferFloats[i++] = tY2;
                tempBufferFloats[i++] = tX2;
                tempBufferFloats[i++] = tY2;
                tempBufferFloats[i++] = tX2;
                tempBufferFloats[i++] = tY1;
                tempBufferFloats[i++] = tX1;
                tempBufferFloats[i++] = tY1;
            } else {
                // Default to setting the rotation origin to the default
                // value.
                ctrOx = ox_normal;
                ctrOy = oy_normal;

                if (scaleX != 1 || scaleY != 1)
                    ctrOx = ctrOy = TDGameEngine.gridSize * 0.5f;

                if (rotation != 0)
                    ctrOx = ctrOy = TDGameEngine.gridSize * 0.5f;

                // world position of the rotation origin
                final float centerX = x + ctrOx;
                final float centerY = y + ctrOy;

                // Calculate the local basic
                oX = -ctrOx;
                oY = -ctrOy;

                tmpX = deltaX - ctrOx;
                tmpY = deltaY - ctrOy;

                // scale first
                if (scaleX != 1 || scaleY != 1) {
                    oX *= scaleX;
                    oY *= scaleY;

                    tmpX *= scaleX;
                    tmpY *= scaleY;
                }

                if (rotation != 0) {
                    final float rad = MathHelper.toRadians(rotation);
                    final float cosR = MathHelper.cos(rad);
                    final float sinR = MathHelper.sin(rad);

                    // Three corners are rotated. The fourth, (tX1, tY1), is corner one plus the
                    // vector from corner two to corner three, which completes the parallelogram
                    // without a fourth rotation.
                    sX = cosR * oX - sinR * oY;
                    sY = sinR * oX + cosR * oY;
                    sX2 = cosR * oX - sinR * tmpY;
                    sY2 = sinR * oX + cosR * tmpY;
                    tX2 = cosR * tmpX - sinR * tmpY;
                    tY2 = sinR * tmpX + cosR * tmpY;

                    tX1 = sX + (tX2 - sX2);
                    tY1 = tY2 - (sY2 - sY);
                } else {
                    sX = sX2 = oX;
                    sY = oY;
                    sY2 = tmpY;
                    tX2 = tX1 = tmpX;
                    tY2 = tmpY;
                    tY1 = oY;
                }

                // calculate points
                final float x1 = sX + centerX;
                final float y1 = sY + centerY;
                final float x2 = sX2 + centerX;
                final float y2 = sY2 + centerY;
                final float x3 = tX2 + centerX;
                final float y3 = tY2 + centerY;
                final float x4 = tX1 + centerX;
                final float y4 = tY1 + centerY;

                tempBufferFloats[i++] = x1;
                tempBufferFloats[i++] = y1;
                tempBufferFloats[i++] = x2;
                tempBufferFloats[i++] = y2;
                tempBufferFloats[i++] = x3;
                tempBufferFloats[i++] = y3;
                tempBufferFloats[i++] = x3;
                tempBufferFloats[i++] = y3;
                tempBufferFloats[i++] = x4;
                tempBufferFloats[i++] = y4;
                tempBufferFloats[i++] = x1;
                tempBufferFloats[i++] = y1;
            }
        }

        BufferUploader bufferData = getFloatBuffer();
        bufferData.rewind();

        // Put buffer
        bufferData.put(tempBufferFloats, count * 12);
        bufferData.rewind();

        super.setHardwareBufferNeedsUpdate();
    }

}
