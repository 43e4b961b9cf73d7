package unnamed;

/**
 * Holds FinishListener, the listener of the colour fades that name their callback onFinished.
 */
public final class TimedModifier {

	private TimedModifier() {
	}

	public interface FinishListener extends ModifierState.Listener {
		public void onFinished(ModifierState modifier, Object item);

		@Override
		public default void onModifierFinished(ModifierState modifier, Object item) {
			onFinished(modifier, item);
		}
	}
}
