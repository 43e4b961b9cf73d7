package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A white font with a black outline; labels tint it with their colour.
 */
public class StrokeFont extends Font {
	private final Paint strokePaint;

	public StrokeFont(Texture texture, Typeface typeface, float size) {
		super(texture, typeface, size, Color.WHITE);
		strokePaint = new Paint(paint);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(Math.max(1, size / 16));
	}

	@Override
	protected void drawLetter(Canvas canvas, String character, float x, float y) {
		canvas.drawText(character, x, y, strokePaint);
		super.drawLetter(canvas, character, x, y);
	}
}
