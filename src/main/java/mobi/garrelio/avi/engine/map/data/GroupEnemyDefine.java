/*
 * Groups an enemy definition, an entry/exit pair, a count and two float timings, showDelay and
 * showInterval, into one cloneable record.
 */
package mobi.garrelio.avi.engine.map.data;

public class GroupEnemyDefine implements Cloneable {
	public EnemyDefine enemy;
	public EntryExitPairDefine entryExitPair;
	public int enemyNum;
	public float showDelay;
	public float showInterval;
	
	@Override
	public Object clone() {
		Object o = null;
	    try {
	        o = super.clone();
	    } catch(CloneNotSupportedException e) {
	        
	    }
	    return o;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((enemy == null) ? 0 : enemy.hashCode());
		result = prime * result + enemyNum;
		result = prime * result + ((entryExitPair == null) ? 0 : entryExitPair.hashCode());
		result = prime * result + Float.floatToIntBits(showDelay);
		result = prime * result + Float.floatToIntBits(showInterval);
		return result;
	}
}
