package unnamed;

/**
 * Plain mutable holder for one particle's values, produced by ParticleStateFactory.
 */
final class ParticleState {
	// Seconds; float so that ParticleBatch's age += secondsElapsed accumulates.
	float maxAge, age;
	// The burst's slots in ParticleBatch and its colour.
	int startIndex, count;
	float red, green, blue;
	float posX, posY;
	float velX, velY;
	float scale;
	float alpha;
	float rotation;

	public ParticleState() {}
}
