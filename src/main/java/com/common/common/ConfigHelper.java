/*
 * Each getter reads the application's meta-data again from the package manager, with no caching. A
 * failed or empty read falls back to an empty Bundle, so the getter returns its default.
 */
package com.common.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App switches and server addresses, read from the application's meta-data in the manifest.
 */
public class ConfigHelper {
    private static Bundle metaData() {
        try {
            // Requires UserApp to have run onCreate, because curApp() is used to reach the package
            // manager.
            ApplicationInfo ai = UserAppHelper.curApp().getPackageManager()
                    .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Bundle returns the default when the key is missing or holds another type.
        return metaData().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return metaData().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // Reading with get and String.valueOf accepts any type, so a numeric meta-data value such
        // as 5 comes back as "5".
        Object value = metaData().get(key);
        return value == null ? defValue : String.valueOf(value);
    }
}
