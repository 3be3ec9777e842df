/*
 * Reads and writes int, boolean and string values in one private preferences file named common_sp,
 * fetched anew on each call. The string forms without a Context delegate to the Context forms with
 * the application from UserAppHelper.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * The SDK's own preferences file; the forms without a Context use the application.
 */
public class SharedPreferencesUtil {
    private static final String PREF_NAME = "common_sp";

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        // apply writes to disk in the background and returns at once; a read right after it still
        // sees the new value, because the in-memory copy is updated first.
        prefs(context).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        // defValue is returned only when the key is absent; a stored value of another type makes
        // getString throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // The application is looked up on every call, so this form works only once it exists.
        return getString(UserAppHelper.curApp(), key, defValue);
    }

    public void setString(String key, String value) {
        setString(UserAppHelper.curApp(), key, value);
    }
}
