/*
 * A pooled lightning line for an arc coil bullet. The constructor and show each take a UiFactory
 * lock, and hide releases one before returning the arc to the pool under "WavyLineUI".
 * setEndPoints moves the start, turns the shape and stretches it so it reaches the other point.
 */
package unnamed;

/**
 * Pooled lightning of an arc coil bullet, drawn from the shared bolt outline of
 * LightningVertexBuffer (out along x to the radius and back). setEndPoints stretches and turns it
 * from one point to another. While any arc is out it holds a UiFactory lock, so the bolt is
 * regenerated every tick. Pooled under "WavyLineUI".
 */
public final class ArcCoilUI extends ShapeBase implements Recyclable {
	private final float radius;

	/** (x, y) is the start point; radius is the bolt's unstretched length. */
	public ArcCoilUI(float x, float y, float radius, LightningVertexBuffer vertexBuffer) {
		super(x, y, radius, 0.0F, vertexBuffer);
		this.radius = radius;
		// The count comes from the shared buffer's maxPoints, so every arc draws the whole bolt.
		vertexCount = vertexBuffer.maxPoints;
		// Turned and stretched about the start point.
		rotationCenterX = 0.0F;
		rotationCenterY = 0.0F;
		scaleCenterX = 0.0F;
		scaleCenterY = 0.0F;
		UiFactory.lock();
	}

	public final void setEndPoints(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		setPosition(x1, y1);
		// atan2 gives the angle from the start point to the end point in radians. It is converted
		// because setRotation takes degrees.
		setRotation(MathHelper.toDegrees((float) Math.atan2(dy, dx)));
		// Only x is stretched. Example: a radius of 50 and end points 60 apart give a scale of
		// 1.2.
		setScaleX((float) Math.sqrt(dx * dx + dy * dy) / radius);
	}

	/** The shared bolt is filled by UiFactory.flushEffects. */
	@Override
	protected final void onUpdateVertexBuffer() {
	}

	/** Starts at the bullet. */
	@Override
	public final void show(BaseEntity entity) {
		setPosition(entity.centerX, entity.centerY);
		setVisible(true);
		setIgnoreUpdate(false);
		UiFactory.lock();
	}

	@Override
	public final void hide() {
		setVisible(false);
		setIgnoreUpdate(true);
		UiFactory.unlock();
		UiFactory.recycle("WavyLineUI", this);
	}
}
