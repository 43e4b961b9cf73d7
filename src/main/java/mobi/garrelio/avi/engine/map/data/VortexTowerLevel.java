/*
 * Adds gravitation and absorbRange to a tower level; both are mixed into the parent's hash, and
 * the inherited clone copies them too.
 */
package mobi.garrelio.avi.engine.map.data;

public class VortexTowerLevel extends TowerLevel {

	public float gravitation;
	public float absorbRange;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Float.floatToIntBits(absorbRange);
		result = prime * result + Float.floatToIntBits(gravitation);
		return result;
	}
	
}
