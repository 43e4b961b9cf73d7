package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * How a texture is sampled and wrapped on the GPU, and whether its pixels are uploaded with
 * premultiplied alpha (callers then pick the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend).
 */
public final class TextureOptions {
	/** Images and icons: linear filtering, clamped at the edges. */
	public static final TextureOptions IMAGE_OPTIONS = new TextureOptions(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE, true);
	/** Font atlases: linear filtering, clamped, premultiplied so glyph edges blend cleanly. */
	public static final TextureOptions FONT_OPTIONS = new TextureOptions(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE, true);
	/** Tiles that repeat past the texture's bounds. */
	public static final TextureOptions REPEATING = new TextureOptions(GL10.GL_NEAREST, GL10.GL_NEAREST, GL10.GL_REPEAT, GL10.GL_REPEAT, false);

	public final int minFilter;
	public final int magFilter;
	public final int wrapS;
	public final int wrapT;
	public final boolean preMultiplyAlpha;

	private TextureOptions(int minFilter, int magFilter, int wrapS, int wrapT, boolean preMultiplyAlpha) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
		this.preMultiplyAlpha = preMultiplyAlpha;
	}
}
