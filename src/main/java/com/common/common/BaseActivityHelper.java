/*
 * Static hooks that the page framework calls: lifecycle callbacks that only log, event reporting
 * through StatisticUtils, online parameters through OnlineConfigManager, and a few device and
 * install queries. No state is kept between calls.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.common.common.onlineconfig.OnlineConfigManager;
import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Per-Activity helper, with the app-wide hooks that the page framework calls on resume and pause.
 */
public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";

    public void init(Activity act) {
        LogUtils.d(TAG, "init " + act.getClass().getSimpleName());
    }

    /**
     * onResume and onPause only log the Activity's class name; they do not record it as the
     * current Activity.
     */
    public static void onResume(Activity act) {
        LogUtils.d(TAG, "onResume " + act.getClass().getSimpleName());
    }

    public static void onPause(Activity act) {
        LogUtils.d(TAG, "onPause " + act.getClass().getSimpleName());
    }

    /**
     * Width in pixels from the current display metrics, taken from the context's resources.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reports the event with no parameters.
     */
    public static void onNewEvent(String eventId) {
        StatisticUtils.onNewEvent(eventId, null);
    }

    /**
     * The int array is the callers' report options; every caller passes {1}, and events are
     * reported the one way this reporter has.
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] options) {
        StatisticUtils.onNewEvent(eventId, params);
    }

    /**
     * Delegates to OnlineConfigManager, which gives "" for a key it has not stored.
     */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getConfigParams(key);
    }

    /**
     * The device's OAID (anonymous advertising id), which a device service supplies. No such
     * service is here, so it is unknown: "".
     */
    public static String getOAID() {
        return "";
    }

    /**
     * True when this version is the first one installed, not an update over an earlier one.
     */
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal only when the app has not been updated since its install.
            // For example, an app installed and never updated has equal times and gives true.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, the answer falls back to a first install.
            return true;
        }
    }
}
