/*
 * Reads the "eMapS" text file and fills the static signatures map. Records are split on "<br/>"
 * and each record on "<p/>". Only two-part records are stored, as key to value, and a later
 * duplicate key overwrites an earlier one.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class MapSignatureLoader {
    public static HashMap signatures = new HashMap();
    
    public static void load() {
        try {
            String text = MapFileUtil.readTextFile(TDGameEngine.activity, "eMapS");
            if (text != null) {
                String[] records = text.split("<br/>");
                String[] parts;
                int j = records.length;
                for (int i=0; i<j; ++i) {
                    parts = records[i].split("<p/>");
                    if (parts != null && parts.length == 2) {
                        signatures.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and the map keeps whatever it held before.
            Log.e("EditMapSignatureUtil", "can't create emaps file.");
        }
    }
}
