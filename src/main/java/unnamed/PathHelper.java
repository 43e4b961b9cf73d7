package unnamed;

/**
 * Shared instance held by PathFinder.sharedHelper; nothing reads it.
 */
public final class PathHelper {
}
