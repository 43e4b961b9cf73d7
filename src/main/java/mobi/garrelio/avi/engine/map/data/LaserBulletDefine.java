/*
 * Adds a float duration to BulletDefine and chains it onto the parent's hashCode with the 31
 * multiplier.
 */
package mobi.garrelio.avi.engine.map.data;

public class LaserBulletDefine extends BulletDefine {
	public float duration;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(duration);
		return result;
	}
}
