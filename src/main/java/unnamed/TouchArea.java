package unnamed;

/**
 * Scrolled by a TouchDetector: told how far the finger moved, in camera units, once a drag has
 * started.
 */
public interface TouchArea extends TouchDetector.Listener {
	public void onScroll(float dx, float dy);
}
