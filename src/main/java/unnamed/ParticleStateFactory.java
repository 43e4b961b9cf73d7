/*
 * A pool whose newObject supplies fresh ParticleState instances.
 */
package unnamed;

final class ParticleStateFactory extends Pool {
	public ParticleStateFactory() {}

	/**
	 * The byte argument is not used; super always receives 0.
	 */
	public ParticleStateFactory(byte ignored) {
		super((byte) 0);
	}

	@Override
	protected final Object newObject() {
		return new ParticleState();
	}
}
