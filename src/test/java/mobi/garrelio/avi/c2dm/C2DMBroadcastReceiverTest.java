/*
 * Sends a C2DM RECEIVE broadcast in the app's package category and checks that the receiver starts
 * the C2DMReceiver service with the same extras.
 */
package mobi.garrelio.avi.c2dm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class C2DMBroadcastReceiverTest {

	@Test
	public void pushMessageIsRelayedToTheReceiverService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("mobi.garrelio.avi").putExtra("ActionName", "NewMap");

		// Idling the main looper delivers the ordered broadcast. The service start is then read
		// from the shadow's queue.
		app.sendOrderedBroadcast(push, null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals("mobi.garrelio.avi.c2dm.C2DMReceiver", started.getComponent().getClassName());
		assertEquals("NewMap", started.getStringExtra("ActionName"));
	}
}
