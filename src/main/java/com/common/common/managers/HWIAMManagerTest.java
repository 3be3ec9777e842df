/*
 * Fallback that logs each call with its Boolean argument and changes no setting.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class HWIAMManagerTest implements HWIAMManager {

    @Override
    public void initSDK() {
        LogUtils.log(TAG, "Test initSDK");
    }

    @Override
    public void setDisplayEnable(Boolean enable) {
        // The boxed Boolean may be null; string concatenation then logs the text null instead of
        // throwing.
        LogUtils.log(TAG, "Test setDisplayEnable"+enable);
    }

    @Override
    public void setFetchNMessageEnable(Boolean enable) {
        LogUtils.log(TAG, "Test setFetchNMessageEnable="+enable);
    }
}
