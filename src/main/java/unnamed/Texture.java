package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A GL texture atlas of a fixed size. Images and glyphs are drawn into its bitmap; the
 * TextureManager uploads the bitmap on the GL thread whenever it changed.
 */
public class Texture {

	/** The pixel layout the bitmap is uploaded in. RGB565 drops the alpha channel. */
	public enum PixelFormat {
		RGBA_8888, RGB565
	}

	private final int width;
	private final int height;
	private final TextureOptions textureOptions;
	private PixelFormat pixelFormat = PixelFormat.RGBA_8888;
	private Bitmap bitmap;
	private int hardwareId;
	private boolean loadedToHardware;
	private boolean updateNeeded = true;

	public Texture(int width, int height) {
		this(width, height, TextureOptions.IMAGE_OPTIONS);
	}

	public Texture(int width, int height, TextureOptions textureOptions) {
		this.width = width;
		this.height = height;
		this.textureOptions = textureOptions;
	}

	public void setPixelFormat(PixelFormat pixelFormat) {
		this.pixelFormat = pixelFormat;
		this.updateNeeded = true;
	}

	/** Draws the source's image with its top-left corner at (x, y) of this atlas. */
	public void drawImage(ImageSource source, int x, int y) {
		Bitmap image = source.loadBitmap();
		new Canvas(getBitmap()).drawBitmap(image, x, y, null);
		image.recycle();
		updateNeeded = true;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public TextureOptions getTextureOptions() {
		return textureOptions;
	}

	/** The GL texture name; 0 until the first upload. */
	public int getHardwareId() {
		return hardwareId;
	}

	/** The atlas pixels, created transparent on first use. */
	Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}

	/** Marks the bitmap as changed, so the next frame uploads it again. */
	void setUpdateNeeded() {
		updateNeeded = true;
	}

	boolean isUpdateNeeded() {
		return updateNeeded;
	}

	/** Creates the GL texture on first call, then (re)uploads the bitmap in the pixel format. */
	void loadToHardware(GL10 gl) {
		if (!loadedToHardware) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			hardwareId = ids[0];
			loadedToHardware = true;
		}
		GLState.bindTexture(gl, hardwareId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, textureOptions.minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, textureOptions.magFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, textureOptions.wrapS);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, textureOptions.wrapT);

		int[] argb = new int[width * height];
		getBitmap().getPixels(argb, 0, width, 0, 0, width, height);
		if (pixelFormat == PixelFormat.RGB565) {
			ByteBuffer pixels = ByteBuffer.allocateDirect(argb.length * 2).order(ByteOrder.nativeOrder());
			for (int c : argb) {
				pixels.putShort((short) (((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F)));
			}
			pixels.position(0);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, width, height, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, pixels);
		} else {
			ByteBuffer pixels = ByteBuffer.allocateDirect(argb.length * 4);
			boolean premultiply = textureOptions.preMultiplyAlpha;
			for (int c : argb) {
				int a = c >>> 24;
				int r = (c >> 16) & 0xFF;
				int g = (c >> 8) & 0xFF;
				int b = c & 0xFF;
				if (premultiply) {
					r = r * a / 255;
					g = g * a / 255;
					b = b * a / 255;
				}
				pixels.put((byte) r).put((byte) g).put((byte) b).put((byte) a);
			}
			pixels.position(0);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
		}
		updateNeeded = false;
	}
}
