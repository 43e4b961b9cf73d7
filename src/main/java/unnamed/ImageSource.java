/*
 * Lets atlas packing use width and height first and ask for the pixels later through loadBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * An image that can be drawn into a texture atlas. Its size is known without decoding it.
 */
public interface ImageSource {
	public int getWidth();

	public int getHeight();

	/** Decodes a new bitmap of the image; the caller recycles it. */
	public Bitmap loadBitmap();
}
