/*
 * Logs each of the three calls and keeps no state, so onResume and onPause need not be paired or
 * follow init.
 */
package com.common.common.managers;

import android.app.Activity;
import android.app.Application;

import com.common.common.utils.LogUtils;

public class WifiAnalyticManagerTest implements WifiAnalyticManager {

    /**
     * The Application argument is not used, so init records nothing and later calls do not depend
     * on it.
     */
    @Override
    public void init(Application application) {
        LogUtils.d(TAG, "Test init");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.d(TAG, "Test onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.d(TAG, "Test onPause");
    }
}
