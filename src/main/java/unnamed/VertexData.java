package unnamed;

/**
 * Holder of vertex lists.
 */
public final class VertexData {

	private VertexData() {
	}

	/**
	 * Parallel x and y coordinates of a list of points, for example the route an enemy walks.
	 */
	public static final class Vertices {
		private final float[] xs;

		private final float[] ys;

		public Vertices(float[] xs, float[] ys) {
			this.xs = xs;
			this.ys = ys;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public int getSize() {
			return xs.length;
		}
	}
}
