/*
 * onStart sets alpha to 1 and each step recomputes it from elapsed time; for example, duration 2
 * after 0.5 seconds gives 1 - 0.25 = 0.75.
 */
package unnamed;

/**
 * Fades the entity's alpha from 1 to 0 over the duration.
 */
public final class FadeOutModifier extends DurationModifier {

	public FadeOutModifier(float duration) {
		super(duration, null);
	}

	@Override
	protected void onStart(Object item) {
		((Entity) item).setAlpha(1);
	}

	@Override
	protected void applyStep(float seconds, Object item) {
		((Entity) item).setAlpha(1 - getSecondsElapsed() / duration);
	}

	@Override
	public ModifierState getNextStep() {
		return null;
	}

	@Override
	public Object clone() {
		// A fresh modifier with the same duration; elapsed time is not copied.
		return new FadeOutModifier(duration);
	}
}
