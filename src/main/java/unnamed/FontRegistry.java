/*
 * Fonts are updated in the order they were added, and addFont skips a font already listed, so none
 * is updated twice per frame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's list of fonts. Each frame, before the textures are uploaded, the engine calls
 * updateFonts, which draws the glyphs that labels asked for since the last frame.
 */
public final class FontRegistry {
	private final List<Font> fonts = new ArrayList<Font>();

	public void addFont(Font font) {
		if (!fonts.contains(font)) {
			fonts.add(font);
		}
	}

	public void updateFonts() {
		// The count is read once, so a font added during this pass waits for the next frame.
		for (int i = 0, n = fonts.size(); i < n; i++) {
			fonts.get(i).update();
		}
	}
}
