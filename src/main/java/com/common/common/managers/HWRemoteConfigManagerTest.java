/*
 * Fallback remote config manager that ManagerClient.getManager creates by name when none is
 * registered. Defaults are logged and dropped, and both fetch methods report failure at once
 * through the callback. Every getter returns null.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.util.Map;

@Keep
public class HWRemoteConfigManagerTest implements HWRemoteConfigManager {

    @Override
    public void setDefaultValueFromXML(int xmlId) {
        LogUtils.log(TAG, "Test setDefaultValueFromXML");
    }

    @Override
    public void setDefaultMapValue(Map<String, Object> defaultsMapValue) {
        LogUtils.log(TAG, "Test setDefaultMapValue");
    }

    @Override
    public void fetchConfig(HWConfigCallBack cb) {
        LogUtils.log(TAG, "Test fetchConfig");
        // Fails synchronously on the caller's thread, so onFail runs before fetchConfig returns; a
        // null callback is skipped.
        if(cb != null){
            cb.onFail();
        }
    }

    @Override
    public void fetchConfigApplyImmediately(HWConfigCallBack cb) {
        LogUtils.log(TAG, "Test fetchConfigApplyImmediately");
        if(cb != null){
            cb.onFail();
        }
    }

    @Override
    public void applyLastConfig() {
        LogUtils.log(TAG, "Test applyLastConfig");
    }

    @Override
    public Map<String, Object> getMergedConfigMap() {
        LogUtils.log(TAG, "Test getMergedConfigMap");
        // Returns null rather than an empty map, so callers must null-check before iterating.
        return null;
    }

    @Override
    public Long getValueAsLongConfigForKey(String key) {
        LogUtils.log(TAG, "Test getValueAsLongConfigForKey");
        // Boxed return types let every typed getter return null; unboxing such a result into a
        // long, double or boolean throws NullPointerException.
        return null;
    }

    @Override
    public Double getValueAsDoubleConfigForKey(String key) {
        LogUtils.log(TAG, "Test getValueAsDoubleConfigForKey");
        return null;
    }

    @Override
    public String getValueAsStringConfigForKey(String key) {
        LogUtils.log(TAG, "Test getValueAsStringConfigForKey");
        return null;
    }

    @Override
    public Boolean getValueAsBoolConfigForKey(String key) {
        LogUtils.log(TAG, "Test getValueAsBoolConfigForKey");
        return null;
    }

    @Override
    public void setFetchTime(int duration) {
        LogUtils.log(TAG, "Test setFetchTime="+duration);
    }
}
