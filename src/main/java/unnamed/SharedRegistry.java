package unnamed;

/**
 * Lazily created shared singleton.
 *
 * <p>Instances are accessed through {@link #getInstance()}.  Fields are public.</p>
 */
public final class SharedRegistry {

    /** Cached singleton instance. */
    private static SharedRegistry instance;

    public TimSorter primary;

    public SecondaryItem secondary;

    /**
     * Returns the singleton instance.
     *
     * @return the lazily-created {@code SharedRegistry}
     */
    public static SharedRegistry getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SharedRegistry();
        }
        return instance;
    }
}
