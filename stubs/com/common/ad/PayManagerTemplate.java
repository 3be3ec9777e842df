/*
 * Stand-in for the payment service (billing, not here): it logs and returns, and nothing is paid.
 */
package com.common.ad;

import android.app.Activity;

import com.common.common.utils.LogUtils;

public class PayManagerTemplate {
    private static final String TAG = "COM-PayManagerTemplate";

    private static final PayManagerTemplate instance = new PayManagerTemplate();

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    public void initInGameFirstSceneLoadEnd(Activity activity) {
        LogUtils.i(TAG, "initInGameFirstSceneLoadEnd: no payment service here, nothing paid, " + activity);
    }
}
