/*
 * Uses the application context because no Activity is needed; the same manifest-and-file filter as
 * in PermissionHelper applies.
 */
package com.common.common.permission;

import com.common.common.UserAppHelper;

/**
 * The necessary permissions before runtime permissions (API 23), from the application.
 */
public class PermissionCompat {

    public static String[] getNecessaryPermissions() {
        return PermissionHelper.necessaryPermissions(UserAppHelper.curApp());
    }
}
