/*
 * Reads the statistics settings from the app's manifest meta-data and parses them once per
 * application context, keeping the result in a shared instance. A missing setting, or a number
 * that is zero or less, falls back to its default. getInstance builds and caches the instance, and
 * the getters only return the parsed values. The class also keeps a per-package swipe timestamp in
 * private SharedPreferences. isExpired stores the current time on first use and returns true once
 * the stored time is older than the retention window; recordSwipe resets the timestamp to now.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.common.newstatistic.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

class NDContextConfig {

    private static final String KEY_ENABLE_QUIT_SAFELY = "com.common.NDStatistics.EnableQuitSafely";
    private static final String KEY_QUIT_SAFELY_TIMEOUT = "com.common.NDStatistics.QuitSafelyTimeout";
    private static final String KEY_MAIN_PROCESS_NAME = "com.common.NDStatistics.MainProcessName";
    private static final String KEY_MINIMUM_DATABASE_LIMIT = "com.common.NDStatistics.MinimumDatabaseLimit";
    private static final String KEY_ENABLE_TRACK_LOGGING = "com.common.NDStatistics.EnableTrackLogging";
    private static final int DEFAULT_QUIT_SAFELY_TIMEOUT = 2000;
    private static final int DEFAULT_MINIMUM_DATABASE_LIMIT = 32;
    private static final String KEY_RETENTION_DAYS = "com.common.NDStatistics.RetentionDays";
    private static final int DEFAULT_RETENTION_DAYS = 15;
    private static final String PREFS_NAME = "NSStatistics_NDContextConfig";
    /**
     * Keyed by the application context of the Context passed, so an Activity shares its
     * application's instance and is not held after it is destroyed.
     */
    private static final Map<Context, NDContextConfig> INSTANCES = new HashMap<>();
    private static final String KEY_SWIPE_TIME_LIMIT = "Swipe_Time_Limit_KEY";

    private final boolean quitSafelyEnabled;
    private final int quitSafelyTimeout;
    private final String mainProcessName;
    private final int minimumDatabaseLimit;
    private final int retentionDays;
    /**
     * Opened lazily by the first swipe-time read or write and reused afterwards.
     */
    private SharedPreferences prefs;


    private NDContextConfig(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        Bundle metaData = null;
        // If the package lookup fails or the app has no meta-data, an empty Bundle is used
        // instead, so every read below takes its default and mainProcessName stays null.
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        mainProcessName = metaData.getString(KEY_MAIN_PROCESS_NAME);

        
        int days = metaData.getInt(KEY_RETENTION_DAYS, DEFAULT_RETENTION_DAYS);
        // A value of zero or less falls back to the default, e.g. 0 or -3 gives 15 days.
        retentionDays = days > 0 ? days : DEFAULT_RETENTION_DAYS;

        quitSafelyEnabled = metaData.getBoolean(KEY_ENABLE_QUIT_SAFELY, false);
        int timeout = metaData.getInt(KEY_QUIT_SAFELY_TIMEOUT, DEFAULT_QUIT_SAFELY_TIMEOUT);
        quitSafelyTimeout = timeout > 0 ? timeout : DEFAULT_QUIT_SAFELY_TIMEOUT;
        int minDbLimit = metaData.getInt(KEY_MINIMUM_DATABASE_LIMIT, DEFAULT_MINIMUM_DATABASE_LIMIT);
        minimumDatabaseLimit = minDbLimit > 0 ? minDbLimit : DEFAULT_MINIMUM_DATABASE_LIMIT;
        // setEnabled is called only when the key is present, so leaving the key out does not
        // change the current logging setting.
        if (metaData.containsKey(KEY_ENABLE_TRACK_LOGGING)) {
            LogUtils.setEnabled(metaData.getBoolean(KEY_ENABLE_TRACK_LOGGING, false));
        }
    }

    /**
     * 获取当前上下文的配置实例
     */
    static NDContextConfig getInstance(Context context) {
        context = context.getApplicationContext();
        // Holding the map lock means two threads asking for the same context at once build only
        // one instance.
        synchronized (INSTANCES) {
            NDContextConfig config = INSTANCES.get(context);
            if (config == null) {
                config = new NDContextConfig(context);
                INSTANCES.put(context, config);
            }
            return config;
        }
    }

    private void saveSwipeTime(String packageName, long time, Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // The constant is joined with the package name, so each package keeps its own timestamp;
        // apply() writes to disk asynchronously.
        prefs.edit().putLong(KEY_SWIPE_TIME_LIMIT + packageName, time).apply();
    }

    private long loadSwipeTime(Context context, String packageName) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getLong(KEY_SWIPE_TIME_LIMIT + packageName, 0);
    }

    /**
     * False unless the meta-data turns it on.
     */
    boolean isQuitSafelyEnabled() {
        return quitSafelyEnabled;
    }

    long getRetentionMillis() {
        // DAY_IN_MILLIS is a long, so the product is long, e.g. 15 days gives 1296000000 ms.
        return retentionDays * DateUtils.DAY_IN_MILLIS;
    }

    public boolean isExpired(Context context, String packageName) {
        long swipeTime = loadSwipeTime(context, packageName);
        long now = System.currentTimeMillis();

        //尚无记录或记录时间晚于当前时间时，重新记录
        if (swipeTime == 0 || swipeTime > now) {
            saveSwipeTime(packageName, now, context);
            return false;
        }

        // The comparison is strict: with 15 days (1296000000 ms), a timestamp stored 16 days ago
        // is expired, but one stored exactly 15 days ago is not.
        if (now - getRetentionMillis() > swipeTime) {
            return true;
        }
        return false;
    }

    /**
     * Always positive, 2000 by default.
     */
    int getQuitSafelyTimeout() {
        return quitSafelyTimeout;
    }

    int getMinimumDatabaseLimitBytes() {
        // Converts the megabyte setting to bytes in int arithmetic, e.g. the default 32 gives
        // 33554432; a setting of 2048 or more is beyond int range and wraps.
        return minimumDatabaseLimit * 1024 * 1024;
    }

    public void recordSwipe(Context context, String packageName) {
        // Resets the stored time, so isExpired counts the retention window from this moment.
        saveSwipeTime(packageName, System.currentTimeMillis(), context);
    }

    String getMainProcessName() {
        // Null when the manifest does not set this key.
        return mainProcessName;
    }
}
