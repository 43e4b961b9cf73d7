package unnamed;

/**
 * A change applied to an entity over the engine's update ticks. An entity advances each of its
 * registered modifiers every tick and drops the ones that are finished, unless
 * isRemoveWhenFinished says to keep them.
 */
public interface ModifierState {

	/** Called once when the modifier ends, with the modifier and the entity it ran on. */
	public interface Listener {
		public void onModifierFinished(ModifierState modifier, Object item);
	}

	public ModifierState getNextStep();

	public void advance(float seconds, Object item);

	public boolean isFinished();

	public void reset();

	public Object clone();

	public default boolean isRemoveWhenFinished() {
		return true;
	}
}
