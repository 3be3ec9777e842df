/*
 * Logs one fixed line when initPushSdk is called and performs no push setup.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class UmengPushManagerTest implements UmengPushManager {

    @Override
    public void initPushSdk(Context context) {
        LogUtils.d(TAG, "Test initPushSdk");
    }
}
