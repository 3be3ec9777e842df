/*
 * Implements the analytics contract with methods that each write one fixed debug line under TAG.
 * None of them reads its arguments, and no state is kept between calls, so they can be called in
 * any order.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class ToutiaoAnalyticsManagerTest implements ToutiaoAnalyticsManager {

    @Override
    public void initSDK(Context context, boolean isEnable) {
        LogUtils.d(TAG, "Test initSDK");
    }

    @Override
    public void onResume(Context context) {
        LogUtils.d(TAG, "Test onResume");
    }

    @Override
    public void onPause(Context context) {
        LogUtils.d(TAG, "Test onPause");
    }

    /**
     * None of the eight purchase arguments is read or logged, so the log shows only that a
     * purchase was reported.
     */
    @Override
    public void onEventPurchase(String contentType, String contentName, String contentID, int paymentChannel,
                                String currencyType, String currency, boolean isSuccess, int currencyAmount) {
        LogUtils.d(TAG, "Test onEventPurchase");
    }

    @Override
    public void setRegister(String registerMethod, boolean isSuccess) {
        LogUtils.d(TAG, "Test setRegister");
    }

    /**
     * Neither the time nor the id is used, so a null Long passes through without error.
     */
    @Override
    public void onEventOnLineTime(Long timeInMill, int customerId) {
        LogUtils.d(TAG, "Test onEventOnLineTime");
    }

}
