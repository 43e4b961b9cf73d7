package unnamed;

/**
 * A CostLabel whose text can be changed. It holds up to maxChars characters, by default as many as
 * its first text; longer text is cut.
 */
public class TextLabel extends CostLabel {

	public TextLabel(float x, float y, Font font, String text) {
		super(x, y, font, text);
	}

	public TextLabel(float x, float y, Font font, String text, int maxChars) {
		super(x, y, font, text, maxChars);
	}

	public void setText(String text) {
		this.text = text;
		updateVertexBuffer();
	}
}
