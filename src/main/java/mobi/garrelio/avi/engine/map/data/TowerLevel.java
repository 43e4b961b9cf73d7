/*
 * Holds one tower level's cost, upgrade time, base range, energy capability, sell money and
 * texture. clone gives a shallow field-by-field copy, and hashCode mixes every field.
 */
package mobi.garrelio.avi.engine.map.data;

import java.io.Serializable;

public class TowerLevel implements Serializable, Cloneable {
	public int costMoney;
	public float upgradeTime;
	public float baseRange;
	public int energyCapability;
	public int sellMoney;
	public TextureDefine texture;
	
	/**
	 * Object.clone copies field values, so the copy shares the same TextureDefine object as the
	 * original. The class implements Cloneable, so the empty catch is never reached.
	 */
	@Override
	public Object clone() {
		Object cloneObject = null;
		try {
			cloneObject = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return cloneObject;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(baseRange);
		result = prime * result + costMoney;
		result = prime * result + energyCapability;
		result = prime * result + sellMoney;
		result = prime * result + ((texture == null) ? 0 : texture.hashCode());
		result = prime * result + Float.floatToIntBits(upgradeTime);
		return result;
	}
	
}
