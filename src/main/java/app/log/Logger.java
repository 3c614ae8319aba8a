package app.log;

import android.util.Log;

import debug.DebugConfig;

/**
 * The SDK's debug log: lines go to logcat under the tag "Logger" while debug mode is on.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        if (DebugConfig.enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        if (DebugConfig.enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
