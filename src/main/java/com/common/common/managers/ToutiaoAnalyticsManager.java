/*
 * Analytics contract made of one initSDK call with a debug flag, onResume and onPause lifecycle
 * hooks, and reporters for purchase, registration and online-time events.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface ToutiaoAnalyticsManager {
    String TAG = "COM-ToutiaoAnalyticsManager";

    void initSDK(Context context, boolean isDebug);

    void onResume(Context context);

    void onPause(Context context);

    void onEventPurchase(String contentType, String contentName, String contentID, int paymentChannel,
                         String currencyType, String currency, boolean isSuccess, int currencyAmount);

    void setRegister(String registerMethod, boolean isSuccess);

    /**
     * timeInMill is a boxed Long and may arrive as null, unlike the primitive parameters
     * elsewhere.
     */
    void onEventOnLineTime(Long timeInMill, int customerId);
}
