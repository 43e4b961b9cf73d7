/*
 * Same analytics session pairing as FlurryActivity, for list screens: start in onStart, end in
 * onStop.
 */
package mobi.garrelio.avi;

import android.app.ListActivity;

import unnamed.Analytics;

public class FlurryListActivity extends ListActivity {

    @Override
    public void onStart() {
        Analytics.startSession(this, "FLURRY_API_KEY_PLACEHOLDER");
        super.onStart();
    }
    
    @Override
    public void onStop() {
	    // End the analytics session
	    Analytics.endSession(this);
	    super.onStop();
	}
}
