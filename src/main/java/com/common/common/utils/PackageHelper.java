/*
 * Checks whether a package is installed by asking the package manager for its info: a result means
 * installed, and NameNotFoundException means not.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is installed on the device.
 */
public class PackageHelper {
    private static final PackageHelper instance = new PackageHelper();

    public static PackageHelper getInstance() {
        return instance;
    }

    public boolean isAppInstalled(Context context, String pkg) {
        try {
            // Only whether this call throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
