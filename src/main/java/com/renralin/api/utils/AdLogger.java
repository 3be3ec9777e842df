/*
 * Single logging entry point for the ad code; it prefixes each tag so these lines can be filtered
 * apart in the log.
 */
package com.renralin.api.utils;

import com.common.common.utils.LogUtils;

/**
 * The ad module's log: every line goes to the SDK log under "API-" plus the caller's tag, so it
 * follows the SDK's debug switch.
 */
public class AdLogger {
    private static final String TAG_PREFIX = "API-";

    public static void log(String tag, String msg) {
        LogUtils.d(TAG_PREFIX + tag, msg);
    }
}
