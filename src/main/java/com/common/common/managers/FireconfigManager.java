/*
 * Contract: call init, then look up string config values by parameter key.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface FireconfigManager {

    String TAG = "COM-FireconfigManager";

    void init();

    String getFireConfigValue(String param);
}
