/*
 * Contract for an analytics SDK: call initSDK, then set the user id, profile keys and debug
 * logging, and report events with map parameters.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface HWAnalyticManager {

    String TAG = "COM-HWAnalyticManager";

    void initSDK(Context context);

    void setUserId(Context context,String id);

    void setLogDebug(boolean isDebug);

    void onEvent(Context context,String id, Map<String,Object> params);

    void setUserProfile(Context context,String key, String value);

}
