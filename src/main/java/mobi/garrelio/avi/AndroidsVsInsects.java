/*
 * Shows a splash screen, then hands off to the game. onCreate reads screen size, scale factors and
 * language from DeviceEnvironment to build a full-screen background with a centred title image. It
 * then posts a task that runs after delay milliseconds. With an SD card available, that task
 * starts GameSceneActivity, forwarding only the C2DMReceiver action name from its own launching
 * intent, and finishes. Without one, it shows a toast and exits the process. onStart opens an
 * analytics session and installs a crash handler, and onStop closes the session.
 */
package mobi.garrelio.avi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import mobi.garrelio.avi.c2dm.C2DMReceiver;

import unnamed.Analytics;
import unnamed.CrashHandler;
import unnamed.DeviceEnvironment;
import unnamed.StorageUtil;

public class AndroidsVsInsects extends Activity {
	
	//Constants
	private final int delay = 1000;
	
	static {
		// Loads the native gdx library once, when the class is first initialized, so it is present
		// before any instance of this activity exists.
		System.loadLibrary("gdx");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: every DeviceEnvironment value read below (large-screen flag, raw screen
		// size, scale factors, language) is read after this call.
		DeviceEnvironment.initEnvironment(this);
				
		super.onCreate(savedInstanceState);
		
		AbsoluteLayout absoluteLayout = new AbsoluteLayout(this);
		absoluteLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
		ImageView backgroundView = new ImageView(this);
		backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundView.setImageResource(DeviceEnvironment.isLargeScreen ? R.drawable.hdsplash : R.drawable.splash);
		
		
		int leftMargin;
		int topMargin;
		int width;
		int height;
		// The raw screen size is used only for centring; the title's own size comes from the fixed
		// sizes times the scale factors.
		float screenHeight = DeviceEnvironment.screenHeightRaw;
		float screenWidth = DeviceEnvironment.screenWidthRaw;
		
		ImageView titleView = new ImageView(this);		
		
		titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));					
		
		// Chinese locales get a title image with different proportions; the two branches differ
		// only in size and drawable.
		if (DeviceEnvironment.language.equalsIgnoreCase("zh")) {
			height = (int)((DeviceEnvironment.isLargeScreen ? 178 : 142) * DeviceEnvironment.scaleY);
			width = (int)((DeviceEnvironment.isLargeScreen ? 398 : 318) * DeviceEnvironment.scaleX);
			
			titleView.setImageResource(DeviceEnvironment.isLargeScreen ? R.drawable.hdsplash_zh : R.drawable.splash_zh);	
			
			leftMargin = (int) ((screenWidth - width) / 2.0f);
			// The title's top sits where a block 1.5 times its height would be centred, so its
			// centre lands a quarter-height above screen centre. Example with scales of 1 on a
			// 480x800 screen, non-Chinese small screen: height 118 and width 342 give left
			// (480-342)/2 = 69 and top (800-177)/2 = 311.
			topMargin = (int) ((screenHeight - (height * 1.5f)) / 2.0f);
			titleView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftMargin, topMargin));
		} else {			
			
			height = (int)((DeviceEnvironment.isLargeScreen ? 148 : 118) * DeviceEnvironment.scaleY);
			width = (int)((DeviceEnvironment.isLargeScreen ? 428 : 342) * DeviceEnvironment.scaleX);
			
			titleView.setImageResource(DeviceEnvironment.isLargeScreen ? R.drawable.hdsplash_en : R.drawable.splash_en);	
			
			leftMargin = (int) ((screenWidth - width) / 2.0f);
			topMargin = (int) ((screenHeight - (height * 1.5f)) / 2.0f);
			titleView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, leftMargin, topMargin));
		}		
		
		absoluteLayout.addView(backgroundView);
		absoluteLayout.addView(titleView);
		
		// The system-bar call runs only on API 11 and later, and any failure in the lookup or call
		// is just logged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Hide the system bar through reflection
				absoluteLayout.getClass().
					getMethod("setSystemUiVisibility", int.class).
					invoke(absoluteLayout, View.STATUS_BAR_HIDDEN);
			} catch (Exception e) {
				android.util.Log.d("AndroidsVsInsects", "hidden system bar error", e);
			}
		}
		
		setContentView(absoluteLayout);				
		
		// The Handler is created on the main thread, so run() executes on the UI thread after
		// delay milliseconds.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (StorageUtil.isSdCardAvailable()) {
					Intent myIntent = new Intent(AndroidsVsInsects.this, GameSceneActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					
					// Only the action name extra is copied; any other extras on the launching
					// intent are dropped.
					Intent aIntent =  AndroidsVsInsects.this.getIntent();
					Bundle bundle = null;
					if (aIntent != null) {
						bundle = aIntent.getExtras();
					}
					if(bundle != null)
					{
						        
						String actionName = bundle.getString(C2DMReceiver.ACTION_NAME_KEY);
						
						Log.d("C2DM", "and actionName:" + actionName);
						if(actionName != null) {	
							Bundle b = new Bundle();
							b.putString(C2DMReceiver.ACTION_NAME_KEY, actionName);
							myIntent.putExtras(b);													
						}
					}							
									
					startActivity(myIntent);
					// Finishing removes the splash, so Back from the game does not return to it.
					finish();		
				} else {
					Resources res = getResources();
					final Toast t = Toast.makeText(getApplicationContext(), res.getString(R.string.text_need_sd_card), Toast.LENGTH_LONG);
					t.show();
					// The 2000 ms pause lets the long toast appear before System.exit ends the
					// process.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							System.exit(0);
						}
					}, 2000);
				}				
			}			
		}, delay);
    }

	@Override
    public void onStart() {
		Analytics.initialize();
		
		// Start the analytics session with this application's API key.
		Analytics.startSession(this, "FLURRY_API_KEY_PLACEHOLDER");
		
		// Because this runs on every onStart, the default handler for all threads is replaced each
		// time the activity comes back to the foreground.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		super.onStart();
	}
	
	@Override
    public void onStop() {
	    // End the analytics session
	    Analytics.endSession(this);
	    super.onStop();
	}
}
