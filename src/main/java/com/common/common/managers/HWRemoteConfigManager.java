/*
 * Contract for a remote config client: set defaults from an XML resource or a map, fetch with a
 * HWConfigCallBack, and apply the result now or later. Merged values are then read by key as boxed
 * typed values.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface HWRemoteConfigManager {

    String TAG = "COM-HWRemoteConfigManager";


    void setDefaultValueFromXML(int xmlId);
    void setDefaultMapValue(Map<String, Object> defaultsMapValue);
    void fetchConfig(HWConfigCallBack cb);
    void fetchConfigApplyImmediately(HWConfigCallBack cb);
    void applyLastConfig();

    Map<String, Object> getMergedConfigMap();
    Long getValueAsLongConfigForKey(String key);
    Double getValueAsDoubleConfigForKey(String key);
    String getValueAsStringConfigForKey(String key);
    Boolean getValueAsBoolConfigForKey(String key);

    void setFetchTime(int duration);

}
