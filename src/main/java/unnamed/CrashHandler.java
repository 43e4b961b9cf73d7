/*
 * Logs an uncaught exception, then passes it on to the default handler that was in place before
 * any CrashHandler.
 */
package unnamed;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the default handler that was set before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The splash sets a new one on every start: skip the earlier ones so a crash is logged once.
		if (handler instanceof CrashHandler) {
			handler = ((CrashHandler) handler).previous;
		}
		previous = handler;
	}

	/**
	 * This runs on the thread that failed.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in thread " + thread.getName(), ex);
		// previous is null when no default handler was set. In that case the exception is only
		// logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
