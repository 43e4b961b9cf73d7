package unnamed;

/**
 * Called by the engine on every update tick with the seconds since the last tick.
 */
public interface Updatable {
	public void onUpdate(float seconds);

	public void reset();
}
