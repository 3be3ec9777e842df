/*
 * Holds the last resumed Activity for exit, saves and restores the running version name in the app
 * preferences, and reads the channel and debug flags. The one shared instance keeps the Activity
 * and the version; the rest are static lookups.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.common.utils.AppVersionHelper;
import com.common.common.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * App-wide state: the current Activity, the app info kept across runs, exit and channel flags.
 */
public class UserAppHelper {
    private static final String TAG = "COM-UserAppHelper";
    /** The running version name, saved on stop; the upgrade check compares against it. */
    private static final String KEY_LAST_VERSION = "lastVerSp";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static final UserAppHelper instance = new UserAppHelper();

    /**
     * A weak reference, so holding the Activity here does not keep it alive after it is destroyed.
     */
    private WeakReference<Activity> curAct;
    private String lastVersionName;

    public static UserAppHelper getInstance() {
        return instance;
    }

    /**
     * Delegates to UserApp, so it is null before the application's onCreate.
     */
    public static Context curApp() {
        return UserApp.curApp();
    }

    public static void LogD(String msg) {
        LogUtils.d(TAG, msg);
    }

    public void onResume(Activity act) {
        curAct = new WeakReference<>(act);
    }

    /**
     * Writes the current version name to both the field and the preferences, so restoreAppInfo in
     * a later run reads it back.
     */
    public void saveAppInfo() {
        lastVersionName = AppVersionHelper.getInstance().getVersionName(curApp());
        UserApp.curApp().setSharePrefParamValue(KEY_LAST_VERSION, lastVersionName);
    }

    public void restoreAppInfo() {
        // Gives "" when no version has been saved yet, as on a first run.
        lastVersionName = UserApp.curApp().getSharePrefParamValue(KEY_LAST_VERSION, "");
        LogD("restoreAppInfo lastVersion:" + lastVersionName);
    }

    /**
     * Ends the game: the Activity task that was last resumed is finished.
     */
    public void doAppExit() {
        // Nothing is finished when no Activity has been resumed yet or the last one has been
        // collected.
        Activity act = curAct == null ? null : curAct.get();
        LogD("doAppExit act:" + act);
        if (act != null) {
            act.finishAffinity();
        }
    }

    public static String getUmengChannel() {
        return ConfigHelper.getString(CHANNEL_KEY, "");
    }

    public static String getAppChannelStatic() {
        // Same value as getUmengChannel: the channel meta-data, or "" when it is absent.
        return getUmengChannel();
    }

    public static boolean isDebugVersion() {
        // Tests the debuggable bit of the application flags.
        return (curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
