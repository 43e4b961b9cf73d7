/*
 * Pairs a particle burst with a grid pulse at the same point. The pulse is created and played only
 * when GameSettings.graphicsHigh is set.
 */
package unnamed;

public final class ParticleEffect {
    ParticleBurst burst;
    GridPulseEffect spark;

    public ParticleEffect(float x, float y) {
        this.burst = new ParticleBurst(x, y);
        if (GameSettings.graphicsHigh) this.spark = new GridPulseEffect(x, y);
    }

    public final void play() {
        this.burst.emit();
        if (GameSettings.graphicsHigh) this.spark.spawnEffect();
    }
}
