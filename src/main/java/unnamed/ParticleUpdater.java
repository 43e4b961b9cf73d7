package unnamed;

/**
 * Acts on ParticleEmitter's particles: once when each is spawned, then on every update.
 */
public interface ParticleUpdater {
	void onSpawn(Particle particle);

	void onUpdate(Particle particle);
}
