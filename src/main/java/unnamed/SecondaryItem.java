package unnamed;

/**
 * Type of SharedRegistry.secondary; nothing uses its members.
 */
public final class SecondaryItem {
}
