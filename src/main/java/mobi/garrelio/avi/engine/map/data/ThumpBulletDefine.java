/*
 * Extends BulletDefine with initial and maximum radius, a duration and stun settings; hashCode
 * starts from the inherited hash and folds each float in by its bit pattern.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

public class ThumpBulletDefine extends BulletDefine implements Serializable {

	public float maxRadius;
	public int stunPercentage;
	public float stunTime;
	public float duration;
	public float initRadius;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(duration);
		result = prime * result + Float.floatToIntBits(initRadius);
		result = prime * result + Float.floatToIntBits(maxRadius);
		result = prime * result + stunPercentage;
		result = prime * result + Float.floatToIntBits(stunTime);
		return result;
	}
	
}
