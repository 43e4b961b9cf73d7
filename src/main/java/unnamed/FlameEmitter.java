/*
 * The eight particles are made once in the constructor and stay with the emitter across reuse;
 * hide sends them back before TextureUI's hide runs.
 */
package unnamed;

/**
 * Pooled sprite of a missile, built and shown centred on it and pooled under its texture id, with
 * the FlameParticles of its trail. The particles wait off screen, where GameUpdater skips them,
 * until TrailHandler places them on the flight's recorded points; hiding the missile sends them
 * back there.
 */
public final class FlameEmitter extends TextureUI {
	/** Trail length in recorded points. */
	private static final int PARTICLE_COUNT = 8;

	public final FlameParticle[] particles = new FlameParticle[PARTICLE_COUNT];

	/** (x, y) is the centre. */
	public FlameEmitter(float x, float y, float width, float height, Texture2 textureRegion, RectVertexBuffer vertexBuffer) {
		super(x, y, width, height, textureRegion, vertexBuffer);
		Texture2 bloom = GameImages.getInstance().rocketBloom;
		for (int i = 0; i < PARTICLE_COUNT; i++) {
			// With its top-left at minus its own size, the particle's far corner sits at (0, 0),
			// so it starts wholly off screen.
			particles[i] = new FlameParticle(-bloom.getWidth(), -bloom.getHeight(), bloom);
		}
	}

	@Override
	public final void hide() {
		for (FlameParticle particle : particles) {
			// Cleared before super.hide, so the particles are off screen and out of the trail
			// before the emitter's own hide runs.
			particle.inTrail = false;
			particle.setPosition(-particle.getWidth(), -particle.getHeight());
		}
		super.hide();
	}
}
