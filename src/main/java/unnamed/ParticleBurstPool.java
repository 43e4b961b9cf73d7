/*
 * Shared pool that builds SparkParticle objects on demand; ParticleBurst takes its particle from
 * the static instance.
 */
package unnamed;

public final class ParticleBurstPool extends Pool {
    public static ParticleBurstPool instance = new ParticleBurstPool((byte) 0);

    public ParticleBurstPool() {
    }

    private ParticleBurstPool(byte unused) {
        super(10, 30);
    }

    @Override
    protected final Object newObject() {
        return new SparkParticle();
    }
}
