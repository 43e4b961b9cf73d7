package unnamed;

/**
 * Marks a modifier made for particle effects.
 */
public interface ParticleModifier {
}
