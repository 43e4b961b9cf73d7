/*
 * Handles cloud-to-device messaging intents on an IntentService worker thread and leaves the
 * app-specific work to subclasses. Registration results call onRegistered or onUnregistered, and
 * the registration id stored in the com.google.android.c2dm preferences is written only when the
 * subclass returns true. Received messages go to handleMessage.
 */
package mobi.garrelio.avi.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class C2DMBaseReceiver
		extends IntentService {
	private final String senderId;

	/**
	 * senderId is also passed to IntentService as the name of its worker thread.
	 */
	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	/**
	 * Points the incoming broadcast intent at C2DMReceiver by class name and starts it as a
	 * service, keeping its action and extras.
	 */
	static void relayIntent(Context context, Intent intent) {
		intent.setClassName(context, "mobi.garrelio.avi.c2dm.C2DMReceiver");
		context.startService(intent);
	}

	protected abstract void handleMessage(Context context, Intent intent);

	public abstract boolean onRegistered(Context context, String registrationId );

	public abstract boolean onUnregistered(Context context);

	public final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String removed = intent.getStringExtra("unregistered");
			Log.d("C2DM", "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);

			// An unregistered extra takes precedence over any registration id, and a successful
			// unregister clears the stored id to an empty string.
			if (removed != null) {
				if(onUnregistered(context)){
					SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("dm_registration", "");
					editor.commit();
				}
			}else{
				// A reported error skips onRegistered entirely and leaves the stored id unchanged.
				if (error == null && onRegistered(context, registrationId)){
					SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("dm_registration", registrationId);
					editor.commit();
				}
			}
		}
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			handleMessage(context, intent);
		}
	}
}
