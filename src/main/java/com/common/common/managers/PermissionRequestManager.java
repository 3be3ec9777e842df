/*
 * Contract for runtime permissions: check and request for an activity through a
 * PermissionCallback, issue PermissionRequest objects with or without a frequency limit, and
 * receive the system's permission results.
 */
package com.common.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;

import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionRequest;

@Keep
public interface PermissionRequestManager {

    String TAG = "COM-PermissionRequestManager";

    void checkRequestPermission(Activity activity, PermissionCallback cb);

    void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest);

    void requestPermission(PermissionRequest permissionRequest);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
