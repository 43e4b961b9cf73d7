package unnamed;

import android.content.Context;

/**
 * Makes regions from asset images.
 */
public final class TextureRegionFactory {

	private TextureRegionFactory() {
	}

	/** Draws the asset image at the atlas's top-left corner; the region is the image's size. */
	public static Texture2 createFromAsset(Texture texture, Context context, String assetPath) {
		ImageSource image = new AssetImageSource(context, assetPath);
		texture.drawImage(image, 0, 0);
		return new Texture2(texture, 0, 0, image.getWidth(), image.getHeight());
	}
}
