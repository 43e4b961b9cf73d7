package unnamed;

public final class ScaleFadeEffect extends DurationModifier implements ParticleModifier {
	public float scaleRate;
	private float duration, elapsed = 0;
	
	@Override
	public final ModifierState getNextStep() {
		return null;
	}
	
	/**
	 * Create a ParticleEffect modifier for fading and scaling entities.
	 * 
	 * @param scaleRate
	 *            scale rate per second - the scale of the entity is
	 *            1 + scaleRate * elapsed seconds.
	 * @param duration
	 *            duration of fx effect; alpha fades from 1 to 0 over it
	 * @param listener
	 *            modifier listener
	 */
	public ScaleFadeEffect(float scaleRate, float duration, ModifierState.Listener listener) {
		super(duration, listener);
		
		this.scaleRate = scaleRate;
		this.duration = duration;
	}
	
	@Override
	protected final void applyStep(float elapsedSeconds, Object particle) {
		Entity e = (Entity) particle;
		// elapsed grows here and starts again from 0 at each start (onStart).
		elapsed += elapsedSeconds;
		// With duration 1 and 0.25 s elapsed, alpha is 0.75.
		e.setAlpha(1 - elapsed / duration);
		// With scaleRate 0.5 and 2 s elapsed, scale is 2.
		e.setScale(1 + scaleRate * elapsed);
	}
	
	@Override
	protected final void onStart(Object particle) {
		elapsed = 0;
	}
	
	@Override
	public final Object clone() {
		return null;
	}
}
