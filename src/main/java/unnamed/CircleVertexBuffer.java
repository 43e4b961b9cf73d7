package unnamed;

import javax.microedition.khronos.opengles.GL11;

/**
 * Pie-shaped fan clipped to the width × height rectangle, with the centre plus at most nine
 * outline points (20 floats).
 */
public final class CircleVertexBuffer extends VertexBuffer
{
	public float halfHeight;

	public float halfWidth;

	public float height;

	public int vertexCount;

	public float width;

	public CircleVertexBuffer(float width, float height)
	{
		// Sized for 10 two-float vertices: the centre and up to nine outline points.
		super(20, GL11.GL_STATIC_DRAW);
		
		this.width = width;
		this.height = height;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
	}

	// Builds a fan from the centre along the rectangle's outline; angle counts 1/40 turns.
	public synchronized void updateVertices(int angle)
	{
		// vertexCount counts the vertices written, centre included: 10 for angles
		// 36–40, 9 for 31–35, and so on down to 3 below 6. Points run from the end of the sweep
		// back to the start point (halfWidth, 0).
		float[] buff = floats;
		buff[0] = halfWidth;
		buff[1] = halfHeight;
		float i;
		int ang,k = 2;
	
		boolean flag = false;

		// Every 5 units adds one fixed point, a corner or an edge midpoint. The first block that
		// fires sets vertexCount, and flag stops later blocks from overwriting it.
		if(angle == 40) {
			vertexCount = 10;
			flag = true;
			
			buff[k++] = halfWidth;
			buff[k++] = 0;
		}
		
		if(angle > 35 && angle < 40) {
			if(!flag) {
				vertexCount = 10;
				flag = true;
			}
			ang = 40;
			
			// Example: angle 38 gives i = 2π − 0.95·2π ≈ 0.314 rad and tan ≈ 0.325, so x =
			// halfWidth − 0.325·halfHeight on the y = 0 edge.
			i = (float) (2*Math.PI-(angle/(float)ang)*2*Math.PI);
			buff[k] = (float) (halfWidth - Math.tan(i) * halfHeight);
			k++;
			buff[k] = 0;
			k++;
		}
		
		if(angle == 35 || angle > 35) {
			if(!flag) {
				vertexCount = 9;
				flag = true;
			}
			
			buff[k++] = 0;
			buff[k++] = 0;
		}
		
		if(angle > 30 && angle < 35) {
			if(!flag) {
				vertexCount = 9;
				flag = true;
			}
			ang = 40;
			
			i = (float) ((angle/(float)ang)*2*Math.PI - 1.5f * Math.PI);
			buff[k++] = 0;
			buff[k++] = (float) (halfHeight - Math.tan(i) * halfWidth);
		}
		
		if(angle == 30 || angle > 30) {
			if(!flag) {
				vertexCount = 8;
				flag = true;
			}
			
			buff[k++] = 0;
			buff[k++] = halfHeight;
		}
		
		if(angle > 25 && angle < 30) {
			if(!flag) {
				vertexCount = 8;
				flag = true;
			}
			ang = 40;

			i = (float) ( 1.5f * Math.PI - (angle/(float)ang)*2*Math.PI);
			buff[k++] = 0;
			buff[k++] = (float) (halfHeight + Math.tan(i) * halfWidth);
		}
		
		if(angle == 25 || angle > 25) {
			if(!flag) {
				vertexCount = 7;
				flag = true;
			}
			
			buff[k++] = 0;
			buff[k++] = height;
		}
		
		if(angle > 20 && angle < 25) {
			if(!flag) {
				vertexCount = 7;
				flag = true;
			}
			ang = 40;
			
			i = (float) ((angle/(float)ang)*2*Math.PI - 1f * Math.PI);
			buff[k] = (float) (halfWidth - Math.tan(i) * halfHeight);
			k++;
			buff[k] = height;
			k++;
		}
		
		if(angle == 20 || angle > 20) {
			if(!flag) {
				vertexCount = 6;
				flag = true;
			}
			
			buff[k++] = halfWidth;
			buff[k++] = height;
		}
		
		if(angle > 15 && angle < 20) {
			if(!flag) {
				vertexCount = 6;
				flag = true;
			}
			ang = 40;

			i = (float) ( 1f * Math.PI - (angle/(float)ang)*2*Math.PI);
			buff[k] = (float) (halfWidth + Math.tan(i) * halfHeight);
			k++;
			buff[k] = height;
			k++;
		}
		
		if(angle == 15 || angle > 15) {
			if(!flag) {
				vertexCount = 5;
				flag = true;
			}
			
			buff[k++] = width;
			buff[k++] = height;
		}
		
		if(angle > 10 && angle < 15) {
			if(!flag) {
				vertexCount = 5;
				flag = true;
			}
			ang = 40;
			
			i = (float) ((angle/(float)ang)*2*Math.PI - 0.5f * Math.PI);
			
			buff[k++] = width;
			buff[k++] = (float) (halfHeight + Math.tan(i) * halfWidth);
		}
		
		if(angle == 10 || angle > 10) {
			if(!flag) {
				vertexCount = 4;
				flag = true;
			}
			
			buff[k++] = width;
			buff[k++] = halfHeight;
		}
		
		if(angle > 5 && angle < 10) {
			if(!flag) {
				vertexCount = 4;
				flag = true;
			}
			ang = 40;
			
			
			
			i = (float) ( 0.5f * Math.PI - (angle/(float)ang)*2*Math.PI);
			buff[k++] = width;
			buff[k++] = (float) (halfHeight - Math.tan(i) * halfWidth);
			
		}
		
		if(angle == 5 || angle > 5) {
			if(!flag) {
				vertexCount = 3;
				flag = true;
			}
			
			buff[k++] = width;
			buff[k++] = 0;
			
			buff[k++] = halfWidth;
			buff[k++] = 0;
		}
		
		
		if(angle < 5) {
			if(!flag) {
				vertexCount = 3;
			}
			ang = 40;
			
		
			// A sweep under 5 units puts its point on the y = 0 edge. Angle 0 gives tan 0 and a
			// zero-area triangle. Angle 2 on a 100 × 100 rectangle gives x ≈ 50 + 0.325·50 ≈ 66.2.
			float j = angle/(float)ang;
			i = (float) ( 2 * Math.PI *j);
			buff[k++] = (float) (halfWidth + Math.tan(i) * halfHeight);
			buff[k++] = 0;
			buff[k++] = halfWidth;
			buff[k++] = 0;
		}
		BufferUploader bufferData = getFloatBuffer();
		// All 20 floats are uploaded whatever vertexCount is. Rewinding before and after makes
		// writing and later reading start at index 0.
		bufferData.rewind();
		bufferData.put(buff);
		bufferData.rewind();
		super.setHardwareBufferNeedsUpdate();
	}
}
