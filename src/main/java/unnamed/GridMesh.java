package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.ui.andengine.entity.GridMeshVertexBuffer;

/**
 * Grid of columns × rows effects, drawn as one triangle strip: positions from vertexBuffer, texture
 * coordinates from texCoordBuffer.
 */
public final class GridMesh extends EntityBase
{

	private List effects;

	private List effectsSnapshot;

	public float cellHeight;

	public float cellWidth;

	private boolean effectsDirty;

	public int columns;

	public int rows;

	private Texture texture;
	
	private GridMeshTexCoordBuffer texCoordBuffer;

	public GridMeshVertexBuffer vertexBuffer;

	public GridMesh(float x, float y, int sizeX, int sizeY, float cellWidth,
			float cellHeight, Texture texture)
	{
		super(x, y);
		this.effects = new ArrayList();
		// The snapshot starts as an empty copy, which matches effectsDirty being false.
		this.effectsSnapshot = new ArrayList(this.effects);
		this.effectsDirty = false;
		this.columns = sizeX;
		this.rows = sizeY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.texture = texture;
		this.vertexBuffer = new GridMeshVertexBuffer(this, GL11.GL_STATIC_DRAW);
		this.texCoordBuffer = new GridMeshTexCoordBuffer(this);
		
		// Each buffer is registered with BufferManager and then filled straight away.
		BufferManager.getInstance().register(this.vertexBuffer);
		updateVertexBuffer();
		
		BufferManager.getInstance().register(this.texCoordBuffer);
		this.texCoordBuffer.fillTexCoords();
	}

	public List getEffects() {
		return this.effects;
	}

	
	/**
	 * Marks the snapshot stale, so the next getEffectsSnapshot call copies the list.
	 */
	public void addEffect(GridSplashEffect effect) {
		this.effects.add(effect);

		this.effectsDirty = true;
	}

	/**
	 * The copy is rebuilt only after addEffect. Changes made through the list from getEffects() do
	 * not mark it stale.
	 */
	public List getEffectsSnapshot()
	{
		if (!this.effectsDirty)
			return this.effectsSnapshot;
		this.effectsSnapshot = new ArrayList(this.effects);
		this.effectsDirty = false;
		return this.effectsSnapshot;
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
		// With hardware buffers, texCoordBuffer is selected on the GL11 context. Otherwise its
		// float buffer is bound as the vertex array directly.
		if (GLState.hardwareBuffers) {
			GL11 gl11 = (GL11) gl;
			this.texCoordBuffer.selectOnHardware(gl11);

			GLState.bindTexture(gl, this.texture.getHardwareId());

			GLState.texCoordZeroPointer(gl11);
		}else{
			GLState.bindTexture(gl, this.texture.getHardwareId());

			GLState.texCoordPointer(gl, this.texCoordBuffer.getFloatBuffer());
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
