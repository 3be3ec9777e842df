/*
 * Contract to initialise an SDK and to switch message display and message fetching on or off.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface HWIAMManager {

    String TAG = "COM-HWIAMManager";

    void initSDK();

    void setDisplayEnable(Boolean enable);

    void setFetchNMessageEnable(Boolean enable);

}
