/*
 * An asset image whose size is known without decoding its pixels. The constructor decodes only the
 * bounds into width and height. Each call to loadBitmap decodes the full image again as ARGB_8888.
 * Both paths go through decode, which opens a fresh stream each time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image file in the application's assets. The constructor reads only the image bounds; a
 * missing or unreadable asset throws IllegalArgumentException.
 */
public final class AssetImageSource implements ImageSource {
	private final Context context;
	private final String assetPath;
	private final int width;
	private final int height;

	public AssetImageSource(Context context, String assetPath) {
		this.context = context;
		this.assetPath = assetPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// In bounds-only mode, decodeStream returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		decode(options);
		this.width = options.outWidth;
		this.height = options.outHeight;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Bitmap loadBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return decode(options);
	}

	private Bitmap decode(BitmapFactory.Options options) {
		// try-with-resources closes the stream even when decoding throws.
		try (InputStream in = context.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("can't read asset " + assetPath, e);
		}
	}
}
