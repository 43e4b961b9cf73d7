/*
 * Builds up to ten 2D points that outline a pie-shaped part of a rectangle for a fill level from 0
 * to 40, where 40 is a full turn. SandglassSprite binds these points as texture coordinates for
 * its circle fan.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

public final class SandglassFillBuffer extends VertexBuffer {

    public float originX = 0f;
    public float originY = 0f;

    /**
     * radiusX and radiusY are computed once from the initial width and height; assigning width or
     * height later leaves them at 0.25.
     */
    public float width = 0.5f;
    public float height = 0.5f;
    public float radiusX = width * 0.5f;
    public float radiusY = height * 0.5f;

    public SandglassFillBuffer() {
        super(10 * 2, GL11.GL_STATIC_DRAW);
    }

    /**
     * The fan starts at the centre, then walks the rectangle's edge from the sweep's leading point
     * back to the top-centre point (originX + radiusX, originY), which every call writes last.
     * Each 5-level span covers half an edge. A level inside a span adds one point computed with
     * tan, and every span start at or below the level adds its corner or mid-point. Example: level
     * 20 gives six points: the centre, the mid-point of the originY + height edge, the corner
     * (originX + width, originY + height), the mid-point of the originX + width edge, the corner
     * (originX + width, originY), and the top-centre point.
     */
    public final synchronized void updateFill(int pAngle) {
        int i = 0;
        float[] bufferData = super.floats;

        bufferData[i++] = originX + radiusX;
        bufferData[i++] = originY + radiusY;

        if (pAngle == 40) {
            bufferData[i++] = originX + radiusX;
            bufferData[i++] = originY;
        }

        if (pAngle > 35 && pAngle < 40) {
            bufferData[i++] = (float) (originX + radiusX - Math.tan((float) (Math.PI * 2 - pAngle / 40.0F * Math.PI * 2.0)) * radiusY);
            bufferData[i++] = originY;
        }

        if (pAngle == 35 || pAngle > 35) {
            bufferData[i++] = originX;
            bufferData[i++] = originY;
        }

        if (pAngle > 30 && pAngle < 35) {
            bufferData[i++] = originX;
            bufferData[i++] = (float) (originY + radiusY - Math.tan((float) (pAngle / 40.0F * Math.PI * 2.0 - 4.71238898038469)) * radiusX);
        }

        if (pAngle == 30 || pAngle > 30) {
            bufferData[i++] = originX;
            bufferData[i++] = originY + radiusY;
        }

        if (pAngle > 25 && pAngle < 30) {
            bufferData[i++] = originX;
            bufferData[i++] = (float) (originY + radiusY + Math.tan((float) (4.71238898038469 - pAngle / 40.0F * Math.PI * 2.0)) * radiusX);
        }

        if (pAngle == 25 || pAngle > 25) {
            bufferData[i++] = originX;
            bufferData[i++] = originY + height;
        }

        if (pAngle > 20 && pAngle < 25) {
            bufferData[i++] = (float) (originX + radiusX - Math.tan((float) (pAngle / 40.0F * Math.PI * 2.0 - Math.PI)) * radiusY);
            bufferData[i++] = originY + height;
        }

        if (pAngle == 20 || pAngle > 20) {
            bufferData[i++] = originX + radiusX;
            bufferData[i++] = originY + height;
        }

        if (pAngle > 15 && pAngle < 20) {
            bufferData[i++] = (float) (originX + radiusX + Math.tan((float) (Math.PI - pAngle / 40.0F * Math.PI * 2.0)) * radiusY);
            bufferData[i++] = originY + height;
        }

        if (pAngle == 15 || pAngle > 15) {
            bufferData[i++] = originX + width;
            bufferData[i++] = originY + height;
        }

        if (pAngle > 10 && pAngle < 15) {
            bufferData[i++] = originX + width;
            bufferData[i++] = (float) (originY + radiusY + Math.tan((float) (pAngle / 40.0F * Math.PI * 2.0 - Math.PI / 2)) * radiusX);
        }

        if (pAngle == 10 || pAngle > 10) {
            bufferData[i++] = originX + width;
            bufferData[i++] = originY + radiusY;
        }

        if (pAngle > 5 && pAngle < 10) {
            bufferData[i++] = originX + width;
            bufferData[i++] = (float) (originY + radiusY - Math.tan((float) (Math.PI / 2 - pAngle / 40.0F * Math.PI * 2.0)) * radiusX);
        }

        if (pAngle == 5 || pAngle > 5) {
            bufferData[i++] = originX + width;
            bufferData[i++] = originY;
            bufferData[i++] = originX + radiusX;
            bufferData[i++] = originY;
        }

        if (pAngle < 5) {
            // Below level 5 the leading point lies on the originY edge. At level 2 the angle is
            // 2/40 of a turn and its tan is about 0.325, so with the defaults x = 0.25 + 0.325 ×
            // 0.25 ≈ 0.331. At level 0, tan is 0 and the point repeats the closing point.
            bufferData[i++] = (float) (originX + radiusX + Math.tan((float) (pAngle / 40.0F * Math.PI * 2.0)) * radiusY);
            bufferData[i++] = originY;
            bufferData[i++] = originX + radiusX;
            bufferData[i++] = originY;
        }

        BufferUploader buffer = getFloatBuffer();
        buffer.rewind();
        // The whole 20-float array is uploaded; slots past the points written in this call keep
        // their values from earlier calls.
        buffer.put(bufferData);
        buffer.rewind();

        super.setHardwareBufferNeedsUpdate();
    }
}
