package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

/**
 * Entry Exit pair define class.
 *
 */
public class EntryExitPairDefine {
	
	/** Entry point. */
	public GridLocationDefine entryPoint;
	
	/** Exit points. */
	public GridLocationDefine[] exitPoint = new GridLocationDefine[1];


	/**
	 * @param obj
	 * @return whether find a object which equals to this one.
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Pairs are equal when their entry points are equal and their exit arrays match element by
		// element in the same order.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EntryExitPairDefine other = (EntryExitPairDefine) obj;
		if (entryPoint == null) {
			if (other.entryPoint != null)
				return false;
		} else if (!entryPoint.equals(other.entryPoint))
			return false;
		if (!Arrays.equals(exitPoint, other.exitPoint))
			return false;
		return true;
	}

	/**
	 * @return hashCode
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((entryPoint == null) ? 0 : entryPoint.hashCode());
		// Uses the same fields as equals, so equal pairs hash alike.
		result = prime * result + Arrays.hashCode(exitPoint);
		return result;
	}


}
