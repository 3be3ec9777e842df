/*
 * On the first call, stores the current time as text in the app's preferences; every call then
 * parses that stored text back into a long and returns it.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserApp;

/**
 * When the game was first played (epoch milliseconds): the time of the first call, kept in the
 * app's preferences.
 */
public class FirstPlayUtil {
    private static final String KEY_FIRST_PLAY = "firstPlayTime";

    /**
     * synchronized keeps two concurrent first calls from saving two different times.
     */
    public static synchronized long getFirstPlayTime(Context context) {
        String saved = UserApp.curApp().getSharePrefParamValue(KEY_FIRST_PLAY, "");
        if (saved.isEmpty()) {
            saved = String.valueOf(System.currentTimeMillis());
            UserApp.curApp().setSharePrefParamValue(KEY_FIRST_PLAY, saved);
        }
        return Long.parseLong(saved);
    }
}
