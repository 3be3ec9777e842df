/*
 * Fallback location manager that never looks up a location.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class LocationManagerTest implements LocationManager {

    @Override
    public void getLocation(Activity activity, LocationCallback cb) {
        LogUtils.log(TAG, "COMLocationManagerTest getLocation");
        // Reports FAIL_SDK (-1) at once on the calling thread, so callers always get a failure and
        // never onGetLocation. A null callback is ignored.
        if (cb != null) {
            cb.onFailLocation(FAIL_SDK);
        }
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, int[] grantedResults) {
        LogUtils.log(TAG, "COMLocationManagerTest onRequestPermissionsResult");
    }
}
