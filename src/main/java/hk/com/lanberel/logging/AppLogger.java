/*
 * Writes debug messages to the Android log under the tag "AppLogger".
 */
package hk.com.lanberel.logging;

import android.util.Log;

/**
 * App-wide debug log.
 */
public final class AppLogger {

	private static final String TAG = "AppLogger";
	private static final AppLogger instance = new AppLogger();

	private AppLogger() {
	}

	public static AppLogger getInstance() {
		return instance;
	}

	public static void log(String message) {
		// String.valueOf makes a null message appear as "null" in the log.
		Log.d(TAG, String.valueOf(message));
	}
}
