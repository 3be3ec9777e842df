/*
 * Fallback analytics manager used when no real FirebaseManager is registered. init logs through
 * LogUtils with the interface TAG, while the event and property methods log through
 * UserAppHelper.LogD. Bundle and map contents are never read or sent.
 */
package com.common.common.managers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;

import java.util.Map;

@Keep
public class FirebaseManagerTest implements FirebaseManager {

    @Override
    public void init(Context context) {
        LogUtils.log(TAG, "Test init");
    }

    @Override
    public void onEventBundle(String event, Bundle bundle) {
        UserAppHelper.LogD("Test onEventBundle:event_id=" + event);
    }

    @Override
    public void onEventMap(String event, Map<String, Object> params) {
        UserAppHelper.LogD("Test onEventMap:event_id=" + event);
    }

    @Override
    public void setUserProperty(String key, String value) {
        UserAppHelper.LogD("Test setUserProperty key=" + key + " value=" + value);
    }
}
