/*
 * Fallback analytics manager. Each method logs only its name under the interface TAG and discards
 * the context, id, key, value and params, so no events are recorded while this is the active
 * implementation.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.util.Map;

@Keep
public class HWAnalyticManagerTest implements HWAnalyticManager {

    @Override
    public void initSDK(Context context) {
        LogUtils.log(TAG, "Test initSDK");
    }

    @Override
    public void setUserId(Context context,String id) {
        LogUtils.log(TAG, "Test setUserId");
    }

    @Override
    public void setLogDebug(boolean isDebug) {
        LogUtils.log(TAG, "Test setLogDebug");
    }

    @Override
    public void onEvent(Context context,String id, Map<String, Object> params) {
        LogUtils.log(TAG, "Test onEvent");
    }

    @Override
    public void setUserProfile(Context context,String key, String value) {
        LogUtils.log(TAG, "Test setUserProfile");
    }
}
