package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the last 10 timestamps for each key.
 */
public final class ClickPatternChecker {
	public static int maxInversions = 0x3;
	public static int maxSamples = 0xa;
	public static int minSamples = 0x5;
	public static HashMap timesByKey = new HashMap();

	public static void recordSample(String map, int ts){
		ArrayList ts1 = (ArrayList) timesByKey.get(map);
		if(ts1 == null){
			ts1 = new ArrayList();
			timesByKey.put(map, ts1);
		}
		ts1.add(ts);
		// Drops the oldest sample, so a list never holds more than maxSamples.
		if(ts1.size() > maxSamples){
			ts1.remove(0);
		}
	}

	/**
	 * Only keys whose GameRecord result is 0 or below are checked. Fewer than 5 samples give false
	 * and a full list of 10 gives true. Otherwise the method counts samples larger than every
	 * earlier one and returns true when there are 3 or fewer.
	 */
	public static boolean looksAutomated(String map){
		if(GameRecord.getResult(map, false) <= 0){
			ArrayList ts1 = (ArrayList) timesByKey.get(map);
			if(ts1 != null){
				int nTs1 = ts1.size();
				if(nTs1 < minSamples){
					return false;
				}
				if(nTs1 >= maxSamples){
					return true;
				}
				int count = 0;
				int prev = (Integer) ts1.get(0);
				for(int i = 0;i < nTs1;i++){
					int ts = (Integer) ts1.get(i);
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
