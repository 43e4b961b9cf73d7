package unnamed;

/**
 * Told by PathFinder after a changed cell made it search the paths again.
 */
public interface PathListener {
	public void refreshPaths();
}
