/*
 * Shared pool that builds a fresh EffectEntity whenever it needs a new one; EffectDetachTask frees
 * entities back into the static instance.
 */
package unnamed;

public final class EffectPool extends Pool {
    public static EffectPool instance = new EffectPool((byte) 0);

    public EffectPool() {
    }

    private EffectPool(byte unused) {
        super(10, 30);
    }

    @Override
    protected final Object newObject() {
        return new EffectEntity();
    }
}
