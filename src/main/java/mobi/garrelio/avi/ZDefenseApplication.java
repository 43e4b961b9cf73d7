/*
 * Application subclass whose onCreate only defers to the platform's onCreate.
 */
package mobi.garrelio.avi;

import android.app.Application;

public class ZDefenseApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
