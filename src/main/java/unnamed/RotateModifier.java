package unnamed;

/**
 * Turns the entity from 0 to the given number of degrees over the duration.
 */
public final class RotateModifier extends DurationModifier {
	private final float degrees;

	public RotateModifier(float duration, float degrees) {
		super(duration, null);
		this.degrees = degrees;
	}

	@Override
	protected void onStart(Object item) {
		((Entity) item).setRotation(0);
	}

	@Override
	protected void applyStep(float seconds, Object item) {
		((Entity) item).setRotation(degrees * getSecondsElapsed() / duration);
	}

	@Override
	public ModifierState getNextStep() {
		return null;
	}

	@Override
	public Object clone() {
		return new RotateModifier(duration, degrees);
	}
}
