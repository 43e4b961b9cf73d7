package mobi.garrelio.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.Analytics;
import unnamed.CrashHandler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AnalyticsAndCrashTest {

	@Test
	public void sessionsAndEventsReachAnalyticsAndACrashGoesThroughTheCrashHandler() throws Exception {
		List<Throwable> system = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> system.add(ex));

		Player player = Player.launch();
		player.tap(240, 178); // main menu: start

		assertTrue(Analytics.initialized);
		assertEquals(2, Analytics.sessionsStarted); // the splash and the game
		assertEquals("FLURRY_API_KEY_PLACEHOLDER", Analytics.apiKey);
		assertEquals("listMaps", Analytics.events.get(Analytics.events.size() - 1).name);

		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		RuntimeException crash = new RuntimeException("crash");
		Thread thread = new Thread(() -> {
			throw crash;
		}, "worker");
		thread.start();
		thread.join();
		assertSame(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
		assertEquals(List.of(crash), system); // then handed on to the system's handler
	}
}
