/*
 * Fallback message handler that only logs.
 */
package com.common.common.managers;

import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class HWCMManagerTest implements HWCMManager {

    @Override
    public boolean isValidHWCMIntent(Intent intent) {
        LogUtils.log(TAG, "Test isValidHWCMIntent");
        // Rejects every Intent, so callers that check validity first never go on to
        // receiveMessageFromIntent.
        return false;
    }

    @Override
    public void receiveMessageFromIntent(Intent intent) {
        LogUtils.log(TAG, "Test receiveMessageFromIntent");
    }

    @Override
    public void receiveMessageFromRemoteMessage(Object remoteMessage) {
        LogUtils.log(TAG, "Test receiveMessageFromRemoteMessage");
    }
}
