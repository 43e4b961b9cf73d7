/*
 * getLetter reserves an atlas cell and queues the glyph; update then draws every queued glyph onto
 * the atlas bitmap and flags it, so a cell holds no pixels until the next update. Cells are handed
 * out left to right, wrapping to a new row when the next one would pass the texture width. The
 * paint holds typeface, size and colour and is used both to measure and to draw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface at one size and colour whose glyphs are drawn into a texture atlas as they are first
 * needed. A new glyph gets its place in the atlas at once; FontRegistry.updateFonts draws the
 * pending ones into the atlas bitmap before the textures are uploaded.
 */
public class Font {

	/** One glyph's cell in the atlas and how far it moves the pen. */
	static final class Letter {
		final char character;
		final int textureX, textureY, width, height;
		final float advance;

		Letter(char character, int textureX, int textureY, int width, int height, float advance) {
			this.character = character;
			this.textureX = textureX;
			this.textureY = textureY;
			this.width = width;
			this.height = height;
			this.advance = advance;
		}
	}

	// pixels left free between glyph cells
	private static final int SPACING = 2;

	protected final Texture texture;
	protected final Paint paint;
	/**
	 * Android font metrics give a negative ascent (above the baseline); lineHeight is descent
	 * minus ascent, for example 4 - (-12) = 16.
	 */
	private final int ascent;
	private final int lineHeight;
	private final Map<Character, Letter> letters = new HashMap<Character, Letter>();
	private final List<Letter> pendingLetters = new ArrayList<Letter>();
	private int nextX;
	private int nextY;

	public Font(Texture texture, Typeface typeface, float size, int color) {
		this.texture = texture;
		this.paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setAntiAlias(true);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		this.ascent = metrics.ascent;
		this.lineHeight = metrics.descent - metrics.ascent;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public Texture getTexture() {
		return texture;
	}

	/** The glyph of c, placed in the atlas on first use, left to right in rows. */
	Letter getLetter(char c) {
		Letter letter = letters.get(c);
		if (letter == null) {
			float advance = paint.measureText(String.valueOf(c));
			// Rounded up so the cell covers the whole advance; advance itself stays fractional for
			// moving the pen.
			int width = (int) Math.ceil(advance);
			// Example: texture width 256, nextX 250 and width 10 give 260 > 256, so the glyph
			// starts a new row at x 0, and nextX then becomes 12.
			if (nextX + width > texture.getWidth()) {
				nextX = 0;
				nextY += lineHeight + SPACING;
			}
			letter = new Letter(c, nextX, nextY, width, lineHeight, advance);
			nextX += width + SPACING;
			letters.put(c, letter);
			pendingLetters.add(letter);
		}
		return letter;
	}

	/** Draws the pending glyphs into the atlas bitmap and marks the atlas for upload. */
	void update() {
		// Nothing queued means no canvas and no re-upload.
		if (pendingLetters.isEmpty()) {
			return;
		}
		Canvas canvas = new Canvas(texture.getBitmap());
		for (Letter letter : pendingLetters) {
			// Subtracting the negative ascent puts the baseline below the cell top, so the glyph's
			// top meets it; with ascent -12, a cell at y 0 is drawn with its baseline at 12.
			drawLetter(canvas, String.valueOf(letter.character), letter.textureX, letter.textureY - ascent);
		}
		pendingLetters.clear();
		texture.setUpdateNeeded();
	}

	/** Draws one glyph with its baseline at y. */
	protected void drawLetter(Canvas canvas, String character, float x, float y) {
		canvas.drawText(character, x, y, paint);
	}
}
