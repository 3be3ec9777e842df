/*
 * Wraps android.util.Log: only d and the helpers built on it, log and print, depend on the debug
 * flag, while info, warnings and errors are always written. The remaining names are aliases for
 * these four levels.
 */
package com.common.common.utils;

import android.util.Log;

/**
 * The SDK's logging: debug output, info, warnings and errors go to the log.
 */
public class LogUtils {
    private static final String TAG = "COM-LogUtils";

    /**
     * Nothing in this class changes the flag, so debug output is always written.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Logs under this class's own tag at debug level, for callers that have no tag.
     */
    public static void print(String msg) {
        d(TAG, msg);
    }
}
