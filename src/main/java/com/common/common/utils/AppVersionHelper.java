/*
 * Reads the installed app's version name from the package manager through a shared instance, and
 * never returns null to the caller.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionHelper {
    private static final String TAG = "COM-AppVersionHelper";

    private static final AppVersionHelper instance = new AppVersionHelper();

    public static AppVersionHelper getInstance() {
        return instance;
    }

    /**
     * The running version name, or "" when the package info cannot be read.
     */
    public String getVersionName(Context context) {
        try {
            // Flags 0 ask for no extra package details; only the versionName field is read.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Package info may carry a null versionName, so it is mapped to "" just like the error
            // case below.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getVersionName error " + e.getMessage());
            return "";
        }
    }
}
