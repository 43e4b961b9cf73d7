package unnamed;

/**
 * Rectangle whose touch area is tested as a polygon of its four corners.
 */
public abstract class BoundedRectangle extends SizedBox implements Scene.AreaTouchListener
{
	/**
	 * Reused by every contains check to avoid allocating.
	 */
	private final float[] vertices = new float[8];
	
	public BoundedRectangle(float x, float y, float w, float h)
	{
		super(x, y, w, h);
	}
	
	@Override
	public boolean contains(float x, float y)
	{
		return checkContains(x, y);
	}
	
	/**
	 * Checks whether the point lies inside this rectangle.
	 */
	public boolean checkContains(float x, float y)
	{
		this.fillVertices(vertices);
		// 8 is the number of floats: four x, y pairs.
		return PolygonHitTester.containsPointInPolygon(vertices, 8, x, y);
	}
	
	/**
	 * Fill the vertex buffer with the four corners.
	 */
	public void fillVertices(float[] buffer)
	{
		// Corners in order (x, y), (x + w, y), (x + w, y + h), (x, y + h), so the buffer needs at
		// least 8 floats. At x 10, y 20, size 100 x 50: 10, 20, 110, 20, 110, 70, 10, 70.
		float cx = getX();
		float cy = getY();
		float w = getWidth();
		float h = getHeight();
		float cw = w + cx;
		float ch = h + cy;
		
		buffer[0] = cx;
		buffer[1] = cy;
		buffer[2] = cw;
		buffer[3] = cy;
		buffer[4] = cw;
		buffer[5] = ch;
		buffer[6] = cx;
		buffer[7] = ch;
	}
	
}
