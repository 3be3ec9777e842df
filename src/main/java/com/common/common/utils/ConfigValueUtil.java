/*
 * Turns any config value into a string, falling back to the default when it is null or its text is
 * empty.
 */
package com.common.common.utils;

import android.text.TextUtils;

/**
 * Reads config values that may be missing or empty.
 */
public class ConfigValueUtil {
    public static String getString(Object value, String defValue) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return defValue;
        }
        return value.toString();
    }

    /**
     * The int is boxed, so it is never null and its decimal text is never empty; the result is
     * always that text.
     */
    public static String getValue(int value, String defValue) {
        return getString(value, defValue);
    }
}
