/*
 * Sets each particle's velocity offset to zero on every update and does nothing on spawn.
 */
package unnamed;

public final class ResetVelocityUpdater implements ParticleUpdater {
	@Override
	public final void onSpawn(Particle p) {}

	@Override
	public final void onUpdate(Particle p) {
		p.getVelocity().setOffset(0, 0);
	}
}
