/*
 * Writes a polygon's corner coordinates into the float array, copies them into the upload buffer,
 * and marks the hardware copy as needing an update.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL11;

public final class PolygonBuffer extends VertexBuffer {
	public PolygonBuffer() {
		super(60, GL11.GL_STATIC_DRAW);
	}

	public final synchronized void updateVertices(float width, float height, int sideCount) {
		float[] vertices = this.floats;
		// For a box of 11 by 4 this stores (11,2),(8,0),(3,0),(0,2),(3,4),(8,4), the same outline
		// that ArrowHitTester tests.
		if (sideCount == 6){
			// Six sides use a fixed, flattened hexagon layout instead of a regular one.
			vertices[(sideCount * 2 - 1)] = height;
			vertices[(sideCount * 2 - 2)] = width * 8.0F / 11.0F;
			vertices[(sideCount * 2 - 3)] = height;
			vertices[(sideCount * 2 - 4)] = width * 3.0F / 11.0F;
			vertices[(sideCount * 2 - 5)] = height / 2.0F;
			vertices[(sideCount * 2 - 6)] = 0.0F;
			vertices[(sideCount * 2 - 7)] = 0.0F;
			vertices[(sideCount * 2 - 8)] = width * 3.0F / 11.0F;
			
			vertices[(sideCount * 2 - 9)] = 0.0F;
			vertices[(sideCount * 2 - 10)] = width * 8.0F / 11.0F;
			vertices[(sideCount * 2 - 11)] = height / 2.0F;
			vertices[(sideCount * 2 - 12)] = width;
		}else {
			// Halving gives the radii, and adding them back moves the circle's centre from the
			// origin to the box's middle.
			width /= 2.0f;
			height /= 2.0f;
			float startRotation = ShapeBase.startAngle(sideCount);
			float angle = 0;
			// Corners are written from the array's end backwards, one every 360/sideCount degrees;
			// the 359.9 limit keeps float drift from adding a corner at 360. For 4 sides in a 2 by
			// 2 box, angles 0, 90, 180 and 270 give (2,1), (1,2), (0,1) and (1,0) before the start
			// rotation.
			for(int i = (sideCount * 2);angle<359.9F;i-=2,angle+=(360.0f/sideCount)){
				float x = MathHelper.cos(MathHelper.toRadians(angle));
				float y = MathHelper.sin(MathHelper.toRadians(angle));
				x = x * width + width;
				y = y * height + height;
				if(startRotation!=0){
					float temp = x;
					// rotateY needs the x from before rotation, which temp keeps.
					x = ShapeBase.rotateX(width, height, x, y, startRotation);
					y = ShapeBase.rotateY(width, height, temp, y, startRotation);
				}
				vertices[(i - 1)] = y;
				vertices[(i - 2)] = x;
			}
		}
		BufferUploader buffer = getFloatBuffer();
		buffer.rewind();
		buffer.put(vertices);
		buffer.rewind();
		super.setHardwareBufferNeedsUpdate();
	}
}
