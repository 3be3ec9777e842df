/*
 * Logs the call with a "test-" prefix and returns an empty string.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager {

    private void log(String msg){
        LogUtils.d(TAG, "test-" + msg);
    }

    @Override
    public String getWZChannel() {
        log("getWZChannel");
        // Returns an empty string, not null, so callers can call String methods on the result
        // without a null check.
        return "";
    }
}
