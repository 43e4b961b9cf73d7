/*
 * A one-second RGB fade of an entity. It can be paused with setActive, and stop pauses it and
 * keeps it registered. copy and clone both return a fresh fade with the same colours and listener.
 */
package unnamed;

/**
 * Fades the entity's colour from one RGB to another over one second. The menus chain five of
 * these into a ring: each one's listener resets the next.
 */
public class ColorFadeModifier extends DurationModifier {
	private static final float DURATION = 1f;

	private final float fromRed, fromGreen, fromBlue;
	private final float toRed, toGreen, toBlue;
	/**
	 * A new fade starts active.
	 */
	private boolean active = true;

	public ColorFadeModifier(float fromRed, float fromGreen, float fromBlue, float toRed, float toGreen, float toBlue, ModifierState.Listener listener) {
		super(DURATION, listener);
		this.fromRed = fromRed;
		this.fromGreen = fromGreen;
		this.fromBlue = fromBlue;
		this.toRed = toRed;
		this.toGreen = toGreen;
		this.toBlue = toBlue;
	}

	/** An inactive fade holds still: it neither changes the colour nor finishes. */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** Makes the fade inactive and keeps it on its entity until it is activated. */
	public void stop() {
		setActive(false);
		keepRegistered();
	}

	@Override
	public void advance(float seconds, Object item) {
		// While the fade is inactive, the step is dropped entirely, so no elapsed time builds up.
		if (active) {
			super.advance(seconds, item);
		}
	}

	@Override
	protected void onStart(Object item) {
		((Entity) item).setColor(fromRed, fromGreen, fromBlue);
	}

	@Override
	protected void applyStep(float seconds, Object item) {
		// p runs from 0 to 1, because secondsElapsed never passes duration. Example: halfway
		// through a fade of red from 1 to 0, red is 0.5.
		float p = getSecondsElapsed() / duration;
		((Entity) item).setColor(fromRed + (toRed - fromRed) * p, fromGreen + (toGreen - fromGreen) * p, fromBlue + (toBlue - fromBlue) * p);
	}

	/** A fresh fade with the same colours and listener. */
	public ColorFadeModifier copy() {
		// The copy starts active and unstarted, and uses the base's default of removeWhenFinished.
		return new ColorFadeModifier(fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, finishListener);
	}

	@Override
	public ModifierState getNextStep() {
		// A fade has no follow-on step.
		return null;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
