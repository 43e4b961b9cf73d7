package mobi.garrelio.avi.engine.map.data;

/**
 * Defines attack tower extra attribute.
 *
 */
public class AttackTowerDefine extends TowerDefine {

	/** Absorb energy from black hole. */
	public boolean isAbsorbEnergyFromBlackHole;
	

	/**
	 * @return hashCode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int result = super.hashCode();
		final int prime = 31;
		// Booleans hash as 1231 or 1237, the same values Boolean.hashCode uses.
		result = prime * result + (isAbsorbEnergyFromBlackHole ? 1231 : 1237);
		return result;
	}



}
