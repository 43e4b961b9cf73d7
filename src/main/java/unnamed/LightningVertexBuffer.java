/*
 * Builds a random jagged strip of 40 points along the x axis. regenerateBolt walks out from the
 * origin to the full length and back again, then copies the points into the upload buffer and
 * marks the hardware buffer for refresh.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

public final class LightningVertexBuffer extends VertexBuffer {

	public int halfPointCount;
	public float jitter;
	public int maxPoints;
	public float segmentWidth;
	private final float[] vertices;

	
	public float width;
	/**
	 * For length 100, segmentWidth is 100 / 20 = 5, and vertices holds 40 x,y pairs, the same 80
	 * floats given to super.
	 */
	public LightningVertexBuffer(float length, float maxJitter)
	{
		super(80, GL11.GL_STATIC_DRAW);
		maxPoints = 40;
		halfPointCount = 20;
		
		
		
		this.width = length;
		this.segmentWidth = (length / halfPointCount);
		this.jitter = maxJitter;
		this.vertices = new float[maxPoints * 2];
	}

	/**
	 * This method generates vertices with a jagged formation that looks like a bolt of lightning.
	 */
	public synchronized void regenerateBolt()
    {

        int j = 0;
        vertices[j++] = 0.f;
        vertices[j++] = 0.f;

        // The outward pass writes 20 points at x = 5, 10 … 100 in that example, with offsets drawn
        // from a smaller range than the return pass.
        for (int i = 1; i <= halfPointCount; i++)
        {
            int jitterSign;
            jitterSign = MathHelper.randomInt(1);
            float jitterValue;
            jitterValue = jitter * MathHelper.randomFloat(0.f, 0.5f);
            if (jitterSign == 0)
                jitterValue = -jitterValue;

            vertices[j++] = i * segmentWidth;
            vertices[j++] = jitterValue;
        }

        // The return pass stops before i = 0, so it writes 19 points. With the origin and the
        // outward pass, j ends at exactly 80.
        for (int i = halfPointCount - 1; i > 0; i--)
        {
            int jitterSign;
            jitterSign = MathHelper.randomInt(1);
            float jitterValue;
            jitterValue = jitter * MathHelper.randomFloat(0.5f, 1.f);
            if (jitterSign == 0)
                jitterValue = -jitterValue;

            vertices[j++] = (i) * segmentWidth;
            vertices[j++] = jitterValue;
        }
        
        BufferUploader bufferData = getFloatBuffer();
        bufferData.rewind();
        bufferData.put(vertices);
        bufferData.rewind();
        super.setHardwareBufferNeedsUpdate();

    }
}
