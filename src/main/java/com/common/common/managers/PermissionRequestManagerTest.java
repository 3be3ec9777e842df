/*
 * Fallback permission manager that requests nothing; only checkRequestPermission calls back.
 */
package com.common.common.managers;

import android.app.Activity;

import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionRequest;
import com.common.common.utils.LogUtils;

public class PermissionRequestManagerTest implements PermissionRequestManager {
    @Override
    public void checkRequestPermission(Activity activity, PermissionCallback cb) {
        LogUtils.log(TAG, "Test checkRequestPermission");
        // Calls onResult at once without asking for any permission, so a flow waiting on this
        // callback continues. A null callback is skipped.
        if (cb != null) {
            cb.onResult();
        }
    }

    @Override
    public void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest) {
        // Neither request method asks for anything or makes any callback.
        LogUtils.log(TAG, "Test requestPermissionWithFrequencyLimit");
    }

    @Override
    public void requestPermission(PermissionRequest permissionRequest) {
        LogUtils.log(TAG, "Test requestPermission");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log(TAG, "Test onRequestPermissionsResult");
    }
}
