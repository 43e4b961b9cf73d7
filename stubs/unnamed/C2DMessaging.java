/*
 * Stand-in for the C2DM client library's C2DMessaging (Android Cloud to Device Messaging), which
 * can't be had here. Only getRegistrationId is used: it reads the id that C2DMBaseReceiver stores.
 */
package unnamed;

import android.content.Context;

public final class C2DMessaging {
	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("dm_registration", "");
	}
}
