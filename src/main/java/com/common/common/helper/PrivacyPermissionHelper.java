/*
 * Turns the necessary permissions into display names, one name per permission group.
 */
package com.common.common.helper;

import android.app.Activity;
import android.os.Build;

import com.common.common.permission.PermissionCompat;
import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The names of the permissions the game uses, one per identifier, for the privacy pages.
 */
public class PrivacyPermissionHelper {

    public static List<String> getPermissionList(Activity activity) {
        ArrayList<String> names = new ArrayList<>();
        // From API 23 the Activity is used, before that the application; both go through the same
        // manifest-and-file filter.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PermissionHelper.getNecessaryPermissions(activity) : PermissionCompat.getNecessaryPermissions();
        // Missing package info gives an empty list, not null.
        if (permissions == null) {
            return names;
        }
        List<String> identifiers = new ArrayList<>();
        for (String permission : permissions) {
            HashMap<String, String> info = PermissionInfoManager.getInstance().getPermissionInfo(permission);
            // Permissions that share an identifier collapse into one name, the first in manifest
            // order; for example, two permissions with the same identifier give one entry. A
            // permission the file does not describe has no info and is skipped.
            if (info != null && !identifiers.contains(info.get("identifier"))) {
                identifiers.add(info.get("identifier"));
                names.add(info.get("name"));
            }
        }
        return names;
    }
}
