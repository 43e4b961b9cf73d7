/*
 * Keeps, per map key, a rolling list of recent timestamps and judges from it whether input looks
 * automated; recordSample feeds the list, and looksAutomated reads it only when
 * GameRecord.getResult for that key is zero or less.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClickPatternChecker {
	public static int maxInversions = 0x3;
	public static int maxSamples = 0xa;
	public static int minSamples = 0x5;
	public static HashMap timesByKey = new HashMap();

	public static void recordSample(String map, int ts){
		ArrayList times = (ArrayList) timesByKey.get(map);
		if(times == null){
			times = new ArrayList();
			timesByKey.put(map, times);
		}
		times.add(ts);
		if(times.size() > maxSamples){
			times.remove(0);
		}
	}

	public static boolean looksAutomated(String map){
		if(GameRecord.getResult(map, false) <= 0){
			ArrayList times = (ArrayList) timesByKey.get(map);
			if(times != null){
				int sampleCount = times.size();
				if(sampleCount < minSamples){
					return false;
				}
				// recordSample trims each list to maxSamples, so a full list always returns true.
				if(sampleCount >= maxSamples){
					return true;
				}
				// Counts each timestamp higher than the highest seen so far; for [5,3,7,7,9] the
				// count is 2, which is at most maxInversions, so the result is true.
				int count = 0;
				int prev = (Integer) times.get(0);
				for(int i = 0;i < sampleCount;i++){
					int ts = (Integer) times.get(i);
					if(ts > prev){
						count++;
						prev = ts;
					}
				}
				if(count <= maxInversions){
					return true;
				}
			}
		}
		return false;
	}
}
