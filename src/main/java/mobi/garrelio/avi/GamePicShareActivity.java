/*
 * Adds nothing to FlurryActivity: it sets no content view and only inherits the analytics session
 * calls.
 */
package mobi.garrelio.avi;

import android.os.Bundle;

public class GamePicShareActivity extends FlurryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    
}
