/*
 * Cannon bullet attributes: the base bullet fields plus a velocity, which also feeds the hash.
 */
package mobi.garrelio.avi.engine.map.data;

public class CannonBulletDefine extends BulletDefine {
	
	public float baseVolecity;

	/**
	 * @return hashCode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int result = super.hashCode();
		final int prime = 31;
		result = prime * result + Float.floatToIntBits(baseVolecity);
		return result;
	}

}
