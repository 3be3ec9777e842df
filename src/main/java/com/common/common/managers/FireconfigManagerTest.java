/*
 * Fallback config manager that logs each call and holds no values.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class FireconfigManagerTest implements FireconfigManager {
    @Override
    public void init() {
        LogUtils.log(TAG, "Test init");
    }

    @Override
    public String getFireConfigValue(String param) {
        LogUtils.log(TAG, "Test getFireConfigValue:key=" + param);
        // Returns an empty string, not null, so callers can use the result without a null check.
        return "";
    }
}
