/*
 * Shared pool that builds ParticleData records on demand; its static instance is created with the
 * arguments 20 and 50.
 */
package unnamed;

public final class ParticleDataPool extends Pool {
    public static ParticleDataPool instance = new ParticleDataPool((byte) 0);

    public ParticleDataPool() {
    }

    private ParticleDataPool(byte unused) {
        super(20, 50);
    }

    @Override
    protected final Object newObject() {
        return new ParticleData();
    }
}
