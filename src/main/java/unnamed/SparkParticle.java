package unnamed;

/**
 * Values of one spark of a ParticleBurst, handed out by ParticleBurstPool. The sprite is built on
 * the first emit and reused by later ones.
 */
public final class SparkParticle {
	public float posX, posY;
	public float scale, finalScale;
	public float duration;
	public float red, green, blue, alpha;
	public Sprite2 sprite;
}
