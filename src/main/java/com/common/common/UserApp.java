/*
 * Stores itself in a static field on creation and keeps string preferences in one private file for
 * the rest of the app.
 */
package com.common.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application object. It keeps the app-wide preferences that the SDK reads by key.
 */
public class UserApp extends Application {
    private static final String PREF_NAME = "UserAppPrefs";

    private static UserApp app;

    /**
     * Null until onCreate has run.
     */
    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        // apply writes to disk in the background; the new value can be read in memory at once.
        prefs().edit().putString(key, value).apply();
    }
}
