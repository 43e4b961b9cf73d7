/*
 * A mutable position, scale, rotation and speed record for one particle, pooled by
 * ParticleDataPool.
 */
package unnamed;

public final class ParticleData {
    public float posX;
    public float posY;
    public float scale;
    public float rotation;
    public float speed;
}
