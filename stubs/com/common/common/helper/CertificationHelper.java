/*
 * Stand-in for the real-name certification service (a sign-in service that is not here): it logs
 * the check and returns; no certification screen is shown.
 */
package com.common.common.helper;

import android.app.Activity;

import com.common.common.utils.LogUtils;

public class CertificationHelper {
    private static final String TAG = "COM-CertificationHelper";

    public static void checkCertification(Activity activity) {
        LogUtils.i(TAG, "checkCertification: no certification service here, " + activity);
    }
}
