/*
 * Declares an Application-level init plus per-Activity onResume and onPause hooks.
 */
package com.common.common.managers;

import android.app.Activity;
import android.app.Application;

public interface WifiAnalyticManager {
    String TAG = "COM-WifiAnalyticManager";

    void init(Application application);

    void onResume(Activity activity);

    void onPause(Activity activity);

}
