/*
 * Writes a debug log line naming the class, method and line that called log().
 */
package hk.com.lanberel;

import android.util.Log;

/**
 * Debug trace that logs where it was called from.
 */
public final class DebugLog {

    public static void log() {
        // Index 0 is log() itself, so index 1 is its caller. The line number is negative when the
        // runtime has none.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("DebugLog", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
