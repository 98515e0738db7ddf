/*
 * Writes a debug log line only when ConfigManager.debugEnabled is set and the message is non-null.
 */
package com.wellebex.app.screen;

import android.util.Log;

import com.wellebex.app.config.ConfigManager;

public final class LogUtils {

    public static void log(String tag, String message) {
        if (ConfigManager.debugEnabled && message != null) {
            Log.d(tag, message);
        }
    }
}
