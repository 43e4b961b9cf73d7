package unnamed;

/**
 * An item of the sound layer that a ModifierList can stop.
 */
public interface ModifierItem {
	public void stop();
}
