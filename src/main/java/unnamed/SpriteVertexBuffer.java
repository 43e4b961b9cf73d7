/*
 * Turns up to capacity sprites into two triangles each, applying each sprite's scale and rotation
 * about its pivot. It then uploads only the floats written and flags the hardware buffer.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;
import javax.microedition.khronos.opengles.GL11;

public final class SpriteVertexBuffer extends VertexBuffer {
	
	public SpriteVertexBuffer(SpritesBatch spriteBatch)
	{
		// Each sprite takes six vertices of two floats.
		super(spriteBatch.capacity * 12, GL11.GL_STATIC_DRAW);
	}

	public synchronized void updateVertices(SpritesBatch spriteBatch)
	{
		float[] buff = floats;
		Array<Sprite2> sprites = spriteBatch.sprites;
		
		int i;
		// Sprites past capacity are skipped so the writes stay inside floats.
		if (sprites.size > spriteBatch.capacity) i = spriteBatch.capacity; else i = sprites.size;
		
		int j = 0;
		Object[] items = sprites.items;
		
		
		int k = 0;
		while (j < i)
		{
			Sprite2 sprite = (Sprite2)(items[j++]);
			float w = sprite.width;
			float h = sprite.height;
			float sx = sprite.scaleX;
			float sy = sprite.scaleY;
			// Sprite rotation is in degrees; cos and sin take radians.
			float rot = MathHelper.toRadians(sprite.rotation);
			float x = sprite.x;
			float y = sprite.y;
			float x2 = x + w;
			float y2 = y + h;

			// Sprites that are neither scaled nor rotated take the axis-aligned branch below, with
			// no trigonometry.
			if (( sx != 1f || sy != 1f) || rot != 0f) {
				float sxc = w * 0.5f;
				float syc = h * 0.5f;

				if (sx != 1f || sy != 1f){
					sxc = sprite.scaleCenterX;
					syc = sprite.scaleCenterY;
				}
				// When a sprite is both scaled and rotated, the rotation centre wins because it is
				// assigned last.
				if (rot != 0f) {
					sxc = sprite.rotationCenterX;
					syc = sprite.rotationCenterY;
				}

				float vx = x + sxc;
				float vy = y + syc;

				// These are corner offsets from the pivot. With w = 10 and a pivot at 5, cleft is
				// -5 and cright is 5, and both are then multiplied by sx.
				float cleft = -sxc;
				float cback = -syc;
				float cright = w - sxc;
				float cfront = h - syc;

				if (sx != 1f || sy != 1f) {
					cleft *= sx;
					cback *= sy;
					cright *= sx;
					cfront *= sy;
				}

				float dx1,dy1,dx2,dy2,dx3,dy3,dx4,dy4;

				if(rot != 0f) {
					final float cos_ = MathHelper.cos(rot);
					final float sin_ = MathHelper.sin(rot);

					// Compute Dx and Dy from center rotation point
					dx1 = cos_ * cleft - sin_ * cback;
					dy1 = sin_ * cleft + cos_ * cback;

					dx4 = cos_ * cleft - sin_ * cfront;
					dy4 = sin_ * cleft + cos_ * cfront;

					dx3 = cos_ * cright - sin_ * cfront;
					dy3 = sin_ * cright + cos_ * cfront;

					// Corner 2 is corner 1 plus the edge from 4 to 3, which saves one rotation,
					// since a rotated rectangle stays a parallelogram.
					dx2 = (dx3 - dx4) + dx1;
					dy2 = dy3 - (dy4 - dy1);
				} else{
					dx1 = cleft;
					dy1 = cback;

					dx4 = cleft;
					dy4 = cfront;

					dx3 = cright;
					dy3 = cfront;

					dx2 = cright;
					dy2 = cback;
				}

				float x4 = dx4 + vx;
				float y4 = dy4 + vy;
				

				float x1 = dx1 + vx;
				float y1  = dy1 + vy;

				float x2_ = dx2 + vx;
				float y2_ = dy2 + vy;

				float x3 = dx3 + vx;
				float y3 = dy3 + vy;


				// The order matches the plain branch: corners 1, 4, 3 then 3, 2, 1, giving two
				// triangles that share the 1–3 diagonal.
				buff[k++] = x1;
				buff[k++] = y1;

				buff[k++] = x4;
				buff[k++] = y4;

				buff[k++] = x3;
				buff[k++] = y3;

				buff[k++] = x3;
				buff[k++] = y3;

				buff[k++] = x2_;
				buff[k++] = y2_;

				buff[k++] = x1;
				buff[k++] = y1;

			} else { // Normal

				buff[k++] = x;
				buff[k++] = y;

				buff[k++] = x;
				buff[k++] = y2;

				buff[k++] = x2;
				buff[k++] = y2;

				buff[k++] = x2;
				buff[k++] = y2;

				buff[k++] = x2;
				buff[k++] = y;

				buff[k++] = x;
				buff[k++] = y;
			}
		}

		BufferUploader bufferData = getFloatBuffer();
		bufferData.rewind();
		// The count i * 12 equals k after the loop.
		bufferData.put(buff, i * 12);
		bufferData.rewind();
		
		super.setHardwareBufferNeedsUpdate();


	}
}
