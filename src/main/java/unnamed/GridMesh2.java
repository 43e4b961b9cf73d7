package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.ui.andengine.entity.GridVertexBuffer;

/**
 * Grid of columns × rows cells, drawn as one triangle strip. The texture comes from textureRegion
 * and the vertex data from subBuffer.
 */
public final class GridMesh2 extends EntityBase
{

	private List cells;

	private List cellsSnapshot;

	public float cellHeight;

	public float cellWidth;

	private boolean cellsDirty;

	public int columns;

	public int rows;

	private Texture textureRegion;
	
	private GridMesh subBuffer;

	public GridVertexBuffer vertexBuffer;

	public GridMesh2(float x, float y, int sizeX, int sizeY, float cellWidth,
			float cellHeight, Texture textureRegion)
	{
		super(x, y);
		this.cells = new ArrayList();
		// The snapshot starts as an empty copy, which matches cellsDirty being false.
		this.cellsSnapshot = new ArrayList(this.cells);
		this.cellsDirty = false;
		this.columns = sizeX;
		this.rows = sizeY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.textureRegion = textureRegion;
		this.vertexBuffer = new GridVertexBuffer(this, GL11.GL_STATIC_DRAW);
		this.subBuffer = new GridMesh(this);
		
		// Each buffer is registered with BufferManager and then filled straight away.
		BufferManager.getInstance().register(this.vertexBuffer);
		updateVertexBuffer();
		
		BufferManager.getInstance().register(this.subBuffer);
		this.subBuffer.rebuildVertices();
	}

	public List getCells() {
		return this.cells;
	}

	
	/**
	 * Marks the snapshot stale, so the next getCellsSnapshot call copies the list.
	 */
	public void addCell(GridSplashEffect cell) {
		this.cells.add(cell);

		this.cellsDirty = true;
	}

	/**
	 * The copy is rebuilt only after addCell. Changes made through the list from getCells() do not
	 * mark it stale.
	 */
	public List getCellsSnapshot()
	{
		if (!this.cellsDirty)
			return this.cellsSnapshot;
		this.cellsSnapshot = new ArrayList(this.cells);
		this.cellsDirty = false;
		return this.cellsSnapshot;
	}

	@Override
	public boolean contains(float x, float y)
	{
		return false;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float localX, float localY)
	{
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY)
	{
		return null;
	}

	@Override
	protected void drawVertices(GL10 gl, DrawContext pDrawContext) {
		// The strip has (columns + 1) × 2 vertices per row, summed over the rows. For example, 4
		// columns and 3 rows give 30.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (this.columns + 1) * this.rows * 2);
	}

	@Override
	public float getHeight() {
		return this.cellHeight * this.rows;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}

	@Override
	public float getWidth() {
		return this.cellWidth * this.columns;
	}

	@Override
	protected boolean isCulled(DrawContext pDrawContext) {
		return false;
	}

	@Override
	protected void onApplyTransformations(GL10 gl)
	{
		super.onApplyTransformations(gl);
		// With hardware buffers, subBuffer is selected on the GL11 context. Otherwise its float
		// buffer is bound as the vertex array directly.
		if (GLState.hardwareBuffers) {
			GL11 gl11 = (GL11) gl;
			this.subBuffer.selectOnHardware(gl11);

			GLState.bindTexture(gl, this.textureRegion.getHardwareId());

			GLState.texCoordZeroPointer(gl11);
		}else{
			GLState.bindTexture(gl, this.textureRegion.getHardwareId());

			GLState.texCoordPointer(gl, this.subBuffer.getFloatBuffer());
		}
	}

	@Override
	protected void onInitDraw(GL10 gl)
	{
		super.onInitDraw(gl);
		GLState.enableVertexArray(gl);
		GLState.enableTexCoordArray(gl);
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed)
	{
		super.onManagedUpdate(secondsElapsed);
		// The grid buffer receives the elapsed seconds on every managed update.
		this.vertexBuffer.update(this, secondsElapsed);
	}

	@Override
	protected void onUpdateVertexBuffer() {
		this.vertexBuffer.init();
	}
}
