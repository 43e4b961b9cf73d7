package unnamed;

/**
 * Sets up a particle once, when ParticleEmitter spawns it.
 */
public interface ParticleInitializer {
	void initialize(Particle particle);
}
