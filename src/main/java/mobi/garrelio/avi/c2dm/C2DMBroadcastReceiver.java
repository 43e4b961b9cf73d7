/*
 * Forwards each C2DM broadcast to C2DMReceiver as a service start, then marks the broadcast result
 * OK.
 */
package mobi.garrelio.avi.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
	public final void onReceive(Context context, Intent intent) {
		C2DMBaseReceiver.relayIntent(context, intent);
		Log.d("C2DM", "receive message");
		setResult(Activity.RESULT_OK, null, null);
	}
}
