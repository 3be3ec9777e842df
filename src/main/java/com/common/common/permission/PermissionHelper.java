/*
 * Filters the manifest's requested permissions down to those PermissionInfoManager describes,
 * stores that list as comma-joined text when the user agrees, and compares later lists against it.
 * saveAgreedPermissions must run at agreement for needPermissionUpgrade ever to report true.
 */
package com.common.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The necessary permissions: those the manifest requests that the permission file describes.
 * The ones in place when the user agreed are recorded; more than those is a permission upgrade.
 */
public class PermissionHelper {
    private static final String TAG = "COM-PermissionHelper";
    /**
     * Package-private key, shared within the permission package, under which the agreed list is
     * stored.
     */
    static final String KEY_AGREED_PERMISSIONS = "privacy_agreed_permissions";

    public static String[] getNecessaryPermissions(Activity activity) {
        return necessaryPermissions(activity);
    }

    static String[] necessaryPermissions(Context context) {
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> necessary = new ArrayList<>();
            // A manifest without permissions gives an empty array, not null.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (PermissionInfoManager.getInstance().getPermissionInfo(permission) != null) {
                        necessary.add(permission);
                    }
                }
            }
            return necessary.toArray(new String[0]);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "no package info " + e.getMessage());
            // null is returned only here, when the package info is missing; the callers below
            // treat it as nothing to compare or save.
            return null;
        }
    }

    /**
     * True when a necessary permission is missing from the ones recorded at the last agreement.
     * Before any agreement nothing is recorded, and the first-run dialog covers the permissions.
     */
    public static boolean needPermissionUpgrade(Activity activity) {
        String agreed = SharedPreferencesUtil.getInstance().getString(activity, KEY_AGREED_PERMISSIONS, null);
        String[] necessary = necessaryPermissions(activity);
        if (agreed == null || necessary == null) {
            return false;
        }
        // Trace: a stored "a,b" with necessary a, b and c finds c missing and gives true. A
        // permission removed from the manifest never causes an upgrade.
        List<String> agreedList = Arrays.asList(TextUtils.split(agreed, ","));
        for (String permission : necessary) {
            if (!agreedList.contains(permission)) {
                LogUtils.d(TAG, "permission upgrade: " + permission);
                return true;
            }
        }
        return false;
    }

    public static void saveAgreedPermissions(Context context) {
        String[] necessary = necessaryPermissions(context);
        if (necessary != null) {
            // Overwrites the previous record, so after the user agrees again the new list is the
            // baseline.
            SharedPreferencesUtil.getInstance().setString(context, KEY_AGREED_PERMISSIONS, TextUtils.join(",", necessary));
        }
    }
}
