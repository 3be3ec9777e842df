package com.common.common;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.LogUtils;

/**
 * Per-Activity helper, with the app-wide hooks that the page framework calls on resume and pause.
 */
public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";

    public void init(Activity act) {
        LogUtils.d(TAG, "init " + act.getClass().getSimpleName());
    }

    public static void onResume(Activity act) {
        LogUtils.d(TAG, "onResume " + act.getClass().getSimpleName());
    }

    public static void onPause(Activity act) {
        LogUtils.d(TAG, "onPause " + act.getClass().getSimpleName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
