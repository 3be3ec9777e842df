/*
 * Copies every key of the asset into the preferences as text, then answers lookups from there with
 * "" as the default. Lookups reflect the asset only after init has run, and getConfigParams reads
 * through the application context.
 */
package com.common.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;
import com.common.common.utils.AssetsUtil;
import com.common.common.utils.LogUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The online parameters, kept in their own preferences file. init fills it from the shipped
 * online_config.json asset; a key that the file does not hold keeps its stored value.
 */
public class OnlineConfigManager {
    private static final String TAG = "COM-OnlineConfigManager";
    private static final String PREF_NAME = "online_config";
    private static final String ASSET_NAME = "online_config.json";

    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        try {
            JSONObject params = new JSONObject(AssetsUtil.readText(context, ASSET_NAME));
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString stores numbers and booleans from the JSON as their text; for example,
                // 3 is kept as "3".
                editor.putString(key, params.getString(key));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "load " + ASSET_NAME + " error " + e.getMessage());
        }
        // apply runs after the catch, so keys read before a parse error are still saved.
        editor.apply();
        // Set even when the asset failed to load, so it marks that init ran, not that it
        // succeeded.
        initialized = true;
    }

    public static String getConfigParams(String key) {
        // Needs UserApp to have been created; an unknown key gives "".
        return UserAppHelper.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
