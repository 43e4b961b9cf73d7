/*
 * Holds one static RandomSpeedInitializer created when the class is loaded.
 */
package unnamed;

public class SharedResources extends ParticleEmitter {
    static final RandomSpeedInitializer registry = new RandomSpeedInitializer();

}
