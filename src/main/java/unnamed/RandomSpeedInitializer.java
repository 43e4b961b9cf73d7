/*
 * Gives each particle a velocity in a random whole-degree direction. Its speed is uniform from
 * speedCenter - speedSpread up to speedCenter + speedSpread, which is 180 to 220 by default.
 */
package unnamed;

public final class RandomSpeedInitializer implements ParticleInitializer {
    public float speedCenter = 200, speedSpread = 20;
    
    @Override
    public final void initialize(Particle p) {
        float angle = MathHelper.toRadians(MathHelper.randomInt(360));
        float amount = speedCenter - speedSpread + MathHelper.random.nextFloat() * 2 * speedSpread;
        p.getVelocity().setOffset(MathHelper.cos(angle) * amount, MathHelper.sin(angle) * amount);
    }
}
