/*
 * A modifier that runs for a set time. advance calls onStart once, then hands applyStep each
 * step's seconds, cut so that the steps add up to duration. It then sets finished and calls the
 * listener. reset, or clearing finished, runs it again from zero.
 */
package unnamed;

/**
 * A modifier that runs for a fixed number of seconds. onStart is called on the first step;
 * applyStep gets each step's seconds, the last step cut so the steps add up to the duration. Then
 * finished is set and the listener called. Clearing finished, or reset, runs it again.
 */
public abstract class DurationModifier extends BaseModifier {
	protected final float duration;
	private float secondsElapsed;
	private boolean started;

	public DurationModifier(float duration, ModifierState.Listener listener) {
		super(listener);
		this.duration = duration;
	}

	protected abstract void onStart(Object item);

	protected abstract void applyStep(float seconds, Object item);

	/** Seconds run so far, at most the duration. */
	public float getSecondsElapsed() {
		return secondsElapsed;
	}

	@Override
	public void advance(float seconds, Object item) {
		// A finished modifier ignores further steps until finished is cleared.
		if (finished) {
			return;
		}
		if (secondsElapsed >= duration && started) {
			// finished was cleared after a full run: start over
			secondsElapsed = 0;
			started = false;
		}
		if (!started) {
			started = true;
			onStart(item);
		}
		// Example with duration 1, 0.9 already elapsed and a step of 0.3: only 0.1 is applied, and
		// the modifier finishes.
		float step = Math.min(seconds, duration - secondsElapsed);
		secondsElapsed += step;
		applyStep(step, item);
		if (secondsElapsed >= duration) {
			finished = true;
			if (finishListener != null) {
				// The listener is called after finished is set, so it may reset this modifier or
				// another one.
				finishListener.onModifierFinished(this, item);
			}
		}
	}

	@Override
	public void reset() {
		finished = false;
		started = false;
		secondsElapsed = 0;
	}
}
