/*
 * Stand-in for the outside analytics service (a Flurry-style agent), which can't be had here.
 * It sends nothing: it keeps the sessions and events it is given in memory, so a test can see
 * that they arrived.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Analytics {
	/** One event as it was logged or tracked; params is null when none were given. */
	public static final class Event {
		public final String name;
		public final Map<String, ?> params;

		Event(String name, Map<String, ?> params) {
			this.name = name;
			this.params = params;
		}
	}

	public static boolean initialized;
	/** The key of the last session started. */
	public static String apiKey;
	public static int sessionsStarted;
	public static int sessionsEnded;
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	public static void initialize() {
		initialized = true;
	}

	public static synchronized void startSession(Context context, String key) {
		apiKey = key;
		sessionsStarted++;
	}

	public static synchronized void endSession(Context context) {
		sessionsEnded++;
	}

	public static void logEvent(String name, Map<String, ?> params) {
		events.add(new Event(name, params));
	}

	public static void trackEvent(String name, Map<String, ?> params) {
		events.add(new Event(name, params));
	}
}
