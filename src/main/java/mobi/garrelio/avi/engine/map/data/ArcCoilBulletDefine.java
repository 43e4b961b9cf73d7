/*
 * Arc-coil bullet attributes: the base bullet fields plus a duration, which also feeds the hash.
 */
package mobi.garrelio.avi.engine.map.data;

public class ArcCoilBulletDefine extends BulletDefine {
	
	public float duration;

	/**
	 * @return hashCode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int result = super.hashCode();
		final int prime = 31;
		result = prime * result + Float.floatToIntBits(duration);
		return result;
	}

}
