package unnamed;

/**
 * Plain mutable holder for one particle's values, produced by ParticleStateFactory.
 */
final class ParticleState {
	int maxAge, age;
	float posX, posY;
	float velX, velY;
	float scale;
	float alpha;
	float rotation;

	public ParticleState() {}
}
