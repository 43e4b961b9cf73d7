/*
 * Holds the texture coordinates for a GridOverlay, 12 floats per tile, in the same six-vertex
 * order in which GridVertexBuffer writes positions, so each vertex samples the matching corner of
 * its tile's atlas region.
 */
package unnamed;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

final class GridTexCoordBuffer extends VertexBuffer {

    public GridTexCoordBuffer(GridOverlay owner) {
        super(owner.grids.size() * 12, GL11.GL_STATIC_DRAW);
    }

    public final synchronized void fillTexCoords(GridOverlay owner) {
        float[] tempBufferFloats = floats;
        // Coordinates are normalized against the first tile's texture, so the list must be
        // non-empty and all regions must share that texture. Example: a region at x 64 with width
        // 32 on a 256-wide texture gives u 0.25 and u2 0.375.
        AtlasRegion region = ((GridTile) owner.grids.get(0)).region;
        Texture texture = region.getTexture();
        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();

        // Calculate coordinates next
        AtlasRegion reg;
        List grids = owner.grids;
        int count = grids.size();
        int i = 0;
        for (int j = 0; j < count; j++) {
            reg = ((GridTile) grids.get(j)).region;
            float u = (float) reg.getTextureX() / (float) textureWidth;
            float v = (float) reg.getTextureY() / (float) textureHeight;
            float u2 = (float) (reg.getTextureX() + reg.getWidth()) / (float) textureWidth;
            float v2 = (float) (reg.getTextureY() + reg.getHeight()) / (float) textureHeight;
            tempBufferFloats[i++] = u;
            tempBufferFloats[i++] = v;
            tempBufferFloats[i++] = u;
            tempBufferFloats[i++] = v2;
            tempBufferFloats[i++] = u2;
            tempBufferFloats[i++] = v2;
            tempBufferFloats[i++] = u2;
            tempBufferFloats[i++] = v2;
            tempBufferFloats[i++] = u2;
            tempBufferFloats[i++] = v;
            tempBufferFloats[i++] = u;
            tempBufferFloats[i++] = v;
        }

        BufferUploader bufferData = getFloatBuffer();
        bufferData.rewind();

        bufferData.put(tempBufferFloats);
        bufferData.rewind();

        super.setHardwareBufferNeedsUpdate();
    }
}
