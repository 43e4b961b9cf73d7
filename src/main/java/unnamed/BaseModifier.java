/*
 * Shared state of the modifiers. Subclasses set finished, and the listener is only stored here.
 * removeWhenFinished starts true, and only keepRegistered changes it.
 */
package unnamed;

/**
 * Base of the entity modifiers: the finished flag, the listener told when the modifier ends, and
 * whether the entity drops the modifier once it is finished.
 */
public abstract class BaseModifier implements ModifierState {
	protected boolean finished;
	protected ModifierState.Listener finishListener;
	/**
	 * This is true until keepRegistered runs, and no code shown here sets it back.
	 */
	private boolean removeWhenFinished = true;

	public BaseModifier() {
	}

	public BaseModifier(ModifierState.Listener finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	/** Keeps the modifier on its entity after it finishes, so a later reset runs it again. */
	public void keepRegistered() {
		removeWhenFinished = false;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return removeWhenFinished;
	}

	// redeclared public: Object.clone is protected
	@Override
	public abstract Object clone();
}
