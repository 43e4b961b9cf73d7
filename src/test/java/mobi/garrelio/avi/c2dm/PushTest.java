/*
 * Runs C2DM registration and a push message end to end against StandInServer. Registration is
 * posted to the server and the id is stored, and a NewMap message raises a notification that opens
 * the splash and then the game on the download board. Each push is broadcast, relayed to the
 * service and handled synchronously. The server starts with each test instance and stops in
 * stopServer.
 */
package mobi.garrelio.avi.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import mobi.garrelio.avi.AndroidsVsInsects;
import mobi.garrelio.avi.GameSceneActivity;
import mobi.garrelio.avi.Player;
import mobi.garrelio.avi.StandInServer;
import mobi.garrelio.avi.engine.TDGameEngine;
import unnamed.C2DMessaging;
import unnamed.GameController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PushTest {
	/**
	 * The field starts the server, so the constructor must declare Exception. stopServer stops it
	 * after every test.
	 */
	private final StandInServer server = new StandInServer().start();

	public PushTest() throws Exception {
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registrationIsPostedAndANewMapMessageOpensTheDownloadBoard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-10")); // ten hours ahead of UTC
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-7"));
		// The body posts an empty old id, the UTC offset of 10 and the new id.
		assertEquals("oldC2dmId=&utc=10&c2dmId=reg-7\n", server.posts("api.example/GameServer/userinfo/register"));
		assertEquals("reg-7", C2DMessaging.getRegistrationId(app));

		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ActionName", "NewMap"));
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// The NewMap notification is read back under id 0.
		Notification shown = Shadows.shadowOf(notifications).getNotification(0);
		Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(AndroidsVsInsects.class.getName(), opens.getComponent().getClassName());

		// The player opens the notification: the splash, then the game on the download board.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AndroidsVsInsects splash = Robolectric.buildActivity(AndroidsVsInsects.class, opens).setup().get();
		Player.wait(1100);
		Intent game = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(GameSceneActivity.class.getName(), game.getComponent().getClassName());
		ActivityController<GameSceneActivity> screen = Robolectric.buildActivity(GameSceneActivity.class, game).setup();
		Player.wait(100);
		// Scene state 40, with resultScene attached to the menu camera layer, means the download
		// board is showing.
		assertEquals(40, GameController.sceneState);
		assertSame(TDGameEngine.menuCameraLayer, GameController.resultScene.getParent());

		// Back leaves the board; switching away and back does not open it again.
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Player.wait(100);
		// Pausing and resuming must not reopen the board that Back closed.
		screen.pause().resume();
		Player.wait(100);
		assertNull(GameController.resultScene.getParent());
	}

	/** A C2DM broadcast, relayed by the receiver to the service, which handles it. */
	private static void push(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendOrderedBroadcast(intent.addCategory("mobi.garrelio.avi"), null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent relayed = Shadows.shadowOf(app).getNextStartedService();
		Robolectric.buildService(C2DMReceiver.class, relayed).create().get().onHandleIntent(relayed);
	}
}
