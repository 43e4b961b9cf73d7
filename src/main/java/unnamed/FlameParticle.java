/*
 * Sized from its texture region at construction; inTrail starts false and is the only state it
 * adds to Sprite2.
 */
package unnamed;

/**
 * One puff of a missile's flame trail. TrailHandler places it on a recorded point of the flight
 * (inTrail then turns true); GameUpdater hands the visible ones on screen to the missileFlames
 * batch, which draws them.
 */
public final class FlameParticle extends Sprite2 {
	public boolean inTrail;

	public FlameParticle(float x, float y, Texture2 textureRegion) {
		super(x, y, textureRegion.getWidth(), textureRegion.getHeight(), textureRegion);
	}
}
