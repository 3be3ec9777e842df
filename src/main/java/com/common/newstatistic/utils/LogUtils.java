/*
 * Process-wide debug and warning logging gated by one static flag; messages reach Android's Log
 * only after setEnabled(true), and the flag starts off.
 */
package com.common.newstatistic.utils;

import android.util.Log;

/**
 * Logging of the statistics module; the track-logging switch turns it on.
 */
public class LogUtils {
    private static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
