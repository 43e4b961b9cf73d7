package unnamed;

/**
 * The area a ParticleEmitter spawns in. ParticleEmitter holds one but reads nothing from it.
 */
public interface EmitterShape {
}
