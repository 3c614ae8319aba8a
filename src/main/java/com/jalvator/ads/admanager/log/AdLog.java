package com.jalvator.ads.admanager.log;

import android.util.Log;

import ads.lifecycle.AdLogFile;
import debug.DebugConfig;

/**
 * SDK log. Debug lines are written when the debug switch is on or the level is verbose (the
 * remote config's test mode raises it); error lines unless the level is none. Each written line
 * also goes to AdLogFile, which keeps it only while its file log is enabled.
 */
public class AdLog {

    public enum LOG_LEVEL { none, error, verbose }

    private static volatile LOG_LEVEL level = LOG_LEVEL.error;

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (DebugConfig.enabled || level == LOG_LEVEL.verbose) {
            Log.d(tag, String.valueOf(msg));
            AdLogFile.writeLog(tag + " " + msg);
        }
    }

    public static void d(String msg) { d("AdLog", msg); }

    public static void e(String tag, String msg) {
        if (level != LOG_LEVEL.none) {
            Log.e(tag, String.valueOf(msg));
            AdLogFile.writeLog(tag + " " + msg);
        }
    }
}
