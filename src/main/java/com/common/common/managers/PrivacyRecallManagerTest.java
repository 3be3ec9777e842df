/*
 * Logs each call under the TAG inherited from the implemented interface and does nothing else;
 * showPrivacyRecall always answers false.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class PrivacyRecallManagerTest implements PrivacyRecallManager {

    @Override
    public void openPrivacyRecallAct() {
        LogUtils.d(TAG, "Test openPrivacyRecallAct");
    }

    @Override
    public boolean showPrivacyRecall() {
        LogUtils.d(TAG, "Test showPrivacyRecall");
        return false;
    }
}
