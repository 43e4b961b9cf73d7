package unnamed;

/**
 * One particle of a ParticleEmitter: a sprite of the region's size that its velocity (a
 * MoveHandler) moves on every update, until something expires it. reset() makes an expired one
 * live again for reuse.
 */
public final class Particle extends Sprite2 {
	private final MoveHandler velocity = new MoveHandler(this);
	private boolean expired;

	/** Makes its own vertex buffer, which getBuffer() then shares with later particles. */
	public Particle(float x, float y, Texture2 textureRegion) {
		super(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion);
		registerUpdateHandler(velocity);
	}

	public Particle(float x, float y, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion, vertexBuffer);
		registerUpdateHandler(velocity);
	}

	public RectVertexBuffer getBuffer() {
		return (RectVertexBuffer) getVertexBuffer();
	}

	public MoveHandler getVelocity() {
		return velocity;
	}

	public boolean isExpired() {
		return expired;
	}

	public void expire() {
		expired = true;
	}

	/** Live again and at rest. */
	public void reset() {
		expired = false;
		velocity.reset();
	}
}
