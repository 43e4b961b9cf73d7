package unnamed;

/**
 * 2D affine transformation. Each of translate, rotate, scale and concat applies its step after
 * the ones already in the matrix; transform maps points through the whole sequence.
 */
public final class TransformMatrix {
	// x' = a*x + c*y + tx, y' = b*x + d*y + ty
	private float a = 1.0F, b, c, d = 1.0F, tx, ty;

	public TransformMatrix() {
	}

	public void reset() {
		a = 1.0F;
		b = 0.0F;
		c = 0.0F;
		d = 1.0F;
		tx = 0.0F;
		ty = 0.0F;
	}

	public void set(TransformMatrix m) {
		a = m.a;
		b = m.b;
		c = m.c;
		d = m.d;
		tx = m.tx;
		ty = m.ty;
	}

	public void translate(float dx, float dy) {
		tx += dx;
		ty += dy;
	}

	public void scale(float sx, float sy) {
		a *= sx;
		c *= sx;
		tx *= sx;
		b *= sy;
		d *= sy;
		ty *= sy;
	}

	/** Degrees, clockwise on screen (y grows downwards). */
	public void rotate(float degrees) {
		double rad = Math.toRadians(degrees);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float na = a * cos - b * sin;
		float nb = a * sin + b * cos;
		float nc = c * cos - d * sin;
		float nd = c * sin + d * cos;
		float ntx = tx * cos - ty * sin;
		float nty = tx * sin + ty * cos;
		a = na;
		b = nb;
		c = nc;
		d = nd;
		tx = ntx;
		ty = nty;
	}

	/** Applies m after this matrix. */
	public void concat(TransformMatrix m) {
		float na = a * m.a + b * m.c;
		float nb = a * m.b + b * m.d;
		float nc = c * m.a + d * m.c;
		float nd = c * m.b + d * m.d;
		float ntx = tx * m.a + ty * m.c + m.tx;
		float nty = tx * m.b + ty * m.d + m.ty;
		a = na;
		b = nb;
		c = nc;
		d = nd;
		tx = ntx;
		ty = nty;
	}

	/** Transforms the x, y pairs of points in place. */
	public void transform(float[] points) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			points[i] = a * x + c * y + tx;
			points[i + 1] = b * x + d * y + ty;
		}
	}
}
