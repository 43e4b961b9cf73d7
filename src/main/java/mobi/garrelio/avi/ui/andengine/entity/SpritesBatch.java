/*
 * Draws a list of sprites as one batch, two triangles per sprite. It uses a vertex buffer and a
 * texture-coordinate buffer that it creates and registers with the shared buffer manager. Mutators
 * only mark the batch dirty, and the next managed update rebuilds the buffers. Dynamic batches
 * rewrite vertices on every update and texture coordinates only when dirty, while static batches
 * rewrite both only when dirty. With directDraw set, texture binding and texture coordinates are
 * skipped.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import com.badlogic.gdx.utils.Array;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;

import unnamed.EntityBase;
import unnamed.SpriteVertexBuffer;
import unnamed.TextureCoordBuffer;
import unnamed.DrawContext;
import unnamed.Shape;
import unnamed.Sprite2;
import unnamed.BufferManager;
import unnamed.Texture;
import unnamed.GLState;
import unnamed.VertexBuffer;

public class SpritesBatch extends EntityBase {
	/**
	 * Batches never report collisions or hits, and isCulled below is always false, so the whole
	 * batch is drawn every frame.
	 */
	public boolean collidesWith(final Shape pOtherShape) {
		return false;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	protected void drawVertices(final GL10 pGL, final DrawContext context) {
		// Each sprite takes six vertices, two triangles with no shared corners, so 300 sprites
		// draw 1800 vertices.
		pGL.glDrawArrays(GL10.GL_TRIANGLES, 0, sprites.size * 6);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Unregisters both buffers that the constructor registered, once the batch is collected.
		final BufferManager bufferManager = BufferManager.getInstance();
		bufferManager.unregister(texCoordBuffer);
		bufferManager.unregister(vertexBuffer);
	}

	public float getBaseHeight() {
		return getHeight();
	}

	public float getBaseWidth() {
		return getWidth();
	}

	@Override
	public float getHeight() {
		// Height is the map's cols times the grid size and width is its rows times it; neither
		// depends on the sprites.
		return TDGameEngine.map.cols * TDGameEngine.gridSize;
	}

	@Override
	protected VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	@Override
	public float getWidth() {
		return TDGameEngine.map.rows * TDGameEngine.gridSize;
	}

	@Override
	protected boolean isCulled(final DrawContext context) {
		return false;
	}

	@Override
	protected void onApplyTransformations(final GL10 pGL) {
		super.onApplyTransformations(pGL);
		if (!directDraw) {
			// With hardware buffers the texture coordinates come from the bound GL11 buffer at
			// offset zero; otherwise they are passed as a client-side float array.
			if (GLState.hardwareBuffers) {
				texCoordBuffer.selectOnHardware((GL11) pGL);
				GLState.bindTexture(pGL, texture.getHardwareId());
				GLState.texCoordZeroPointer((GL11) pGL);
			} else {
				GLState.bindTexture(pGL, texture.getHardwareId());
				GLState.texCoordPointer(pGL, texCoordBuffer.getFloatBuffer());
			}
		}
	}

	@Override
	protected void onInitDraw(final GL10 pGL) {
		super.onInitDraw(pGL);
		if (!directDraw) {
			GLState.enableTextures(pGL);
			GLState.enableTexCoordArray(pGL);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (dynamic) {
			updateVertexBuffer();
			if (dirty) {
				if (!directDraw) {
					texCoordBuffer.updateTexCoords(this);
				}
				dirty = false;
			}
		} else {
			if (dirty) {
				updateBuffers();
				dirty = false;
			}
		}
	}

	@Override
	protected void onUpdateVertexBuffer() {
		vertexBuffer.updateVertices(this);
	}

	private Texture texture;
	public boolean dirty = false;
	public SpriteVertexBuffer vertexBuffer;
	public TextureCoordBuffer texCoordBuffer;
	public boolean singleRegion = false;
	private final boolean directDraw;
	public final int capacity;
	public Array sprites;
	private final boolean dynamic;

	public SpritesBatch(final Array pSprites, final boolean dynamic, final int capacity,
			final boolean directDraw) {
		super(0, 0);
		this.capacity = capacity;
		sprites = pSprites;
		this.directDraw = directDraw;
		this.dynamic = dynamic;
		final BufferManager bufferManager = BufferManager.getInstance();
		vertexBuffer = new SpriteVertexBuffer(this);
		bufferManager.register(vertexBuffer);
		texCoordBuffer = new TextureCoordBuffer(this);
		bufferManager.register(texCoordBuffer);
		// Starts dirty so the first managed update fills both buffers.
		dirty = true;
	}

	public SpritesBatch(final boolean dynamic) {
		// Defaults are an empty list, capacity 300 and textured drawing.
		this(new Array(), dynamic, 300, false);
	}

	public SpritesBatch(final boolean dynamic, final int capacity, final boolean directDraw) {
		this(new Array(), dynamic, capacity, directDraw);
	}

	private void updateBuffers() {
		updateVertexBuffer();
		if (!directDraw) {
			texCoordBuffer.updateTexCoords(this);
		}
	}

	public void addGrids(final Array pGrids) {
		sprites.addAll(pGrids);
		dirty = true;
	}

	public void addSprite(final Sprite2 sprite) {
		sprites.add(sprite);
		dirty = true;
	}

	public void removeSprite(final Sprite2 sprite) {
		// Removes by identity, dropping only the first occurrence of this exact sprite.
		sprites.removeValue(sprite, true);
		dirty = true;
	}

	public void setTexture(final Texture _texture) {
		texture = _texture;
	}

	public void updateSprite() {
		// Call after changing a sprite already in the batch, since the batch cannot see that
		// change otherwise.
		dirty = true;
	}
}
