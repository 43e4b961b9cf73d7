/*
 * Fills texture coordinates for up to capacity sprites, in the same six-vertex order as the sprite
 * positions. Each region's pixel bounds are divided by the size of the first sprite's texture.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;

import mobi.garrelio.avi.ui.andengine.entity.SpritesBatch;
import javax.microedition.khronos.opengles.GL11;

public final class TextureCoordBuffer extends VertexBuffer
{
	
	public TextureCoordBuffer(SpritesBatch spriteBatch)
	{
		super(spriteBatch.capacity * 12, GL11.GL_STATIC_DRAW);
	}
	
	public synchronized void updateTexCoords(SpritesBatch spriteBatch)
	{
		// An empty batch leaves the buffer untouched, and sprites.get(0) below needs an element.
		if (spriteBatch.sprites.size == 0) return;


		final float[] buff = this.floats;
		Array<Sprite2> sprites = spriteBatch.sprites;
		Texture texture = sprites.get(0).getTextureRegion().getTexture();

		// Every region is normalised by this one texture's size.
		int w = texture.getWidth();
		int h = texture.getHeight();

		float l, t, r, b;
		l = t = r = b = 0.f;

		int j = 0;

		int i;
		if (sprites.size > spriteBatch.capacity) i = spriteBatch.capacity; else i = sprites.size;

		Object[] items = sprites.items;

		// With singleRegion, every sprite uses the first sprite's region.
		if (spriteBatch.singleRegion && i > 0) {
			AtlasRegion textureRegion = sprites.get(0).getTextureRegion();

			// A region at textureX 32 and width 16, in a texture 128 wide, gives l = 0.25 and r =
			// 0.375.
			l = (float)textureRegion.textureX / w;
			t = (float)textureRegion.textureY / h;
			r = (float)(textureRegion.textureX + textureRegion.width) / w;
			b = (float)(textureRegion.textureY + textureRegion.height) / h;
		}

		int k = 0;
		while(j < i)	{
			AtlasRegion textureRegion = ((Sprite2)(items[j++])).getTextureRegion();

			if (!spriteBatch.singleRegion) {
				l = (float)textureRegion.textureX / w;
				t = (float)textureRegion.textureY / h;
				r = (float)(textureRegion.textureX + textureRegion.width) / w;
				b = (float)(textureRegion.textureY + textureRegion.height) / h;
			}

			// Corners l,t / l,b / r,b then r,b / r,t / l,t pair with the positions x,y / x,y2 /
			// x2,y2 / x2,y2 / x2,y / x,y written by the sprite buffer.
			buff[k++] = l;
			buff[k++] = t;

			buff[k++] = l;
			buff[k++] = b;

			buff[k++] = r;
			buff[k++] = b;

			buff[k++] = r;
			buff[k++] = b;

			buff[k++] = r;
			buff[k++] = t;

			buff[k++] = l;
			buff[k++] = t;
		}

		BufferUploader bufferData = getFloatBuffer();
		bufferData.rewind();
		
		bufferData.put(buff, i * 12);
		bufferData.rewind();
		
		super.setHardwareBufferNeedsUpdate();

	}
}
