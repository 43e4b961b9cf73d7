package unnamed;

/**
 * Runs a value from its start up to FULL over the duration: the wave countdown's fill level.
 * Subclasses apply the value to their entity.
 */
public abstract class WaveModifier extends DurationModifier {
	private static final float FULL = 40;
	private final float fromValue;

	public WaveModifier(float duration, float fromValue) {
		super(duration, null);
		this.fromValue = fromValue;
	}

	protected abstract void onSetInitialValue(Object item, float value);

	protected abstract void onSetValue(Object item, float seconds, float value);

	public abstract ModifierState getState();

	@Override
	public ModifierState getNextStep() {
		return getState();
	}

	@Override
	protected void onStart(Object item) {
		onSetInitialValue(item, fromValue);
	}

	@Override
	protected void applyStep(float seconds, Object item) {
		float value = duration > 0 ? fromValue + (FULL - fromValue) * getSecondsElapsed() / duration : FULL;
		onSetValue(item, seconds, value);
	}
}
