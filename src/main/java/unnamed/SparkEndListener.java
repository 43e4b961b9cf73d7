package unnamed;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Ends a spark: when its fade finishes, the sprite is detached from the bloom layer on the update
 * thread. The SparkParticle stays with its ParticleBurst for the next emit.
 */
public final class SparkEndListener implements ModifierState.Listener {
	final SparkParticle particle;

	public SparkEndListener(SparkParticle particle) {
		this.particle = particle;
	}

	@Override
	public final void onModifierFinished(ModifierState modifier, Object item) {
		TDGameEngine.activity.getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public final void run() {
				TDGameEngine.bloomLayer.detachChild(particle.sprite);
			}
		});
	}
}
