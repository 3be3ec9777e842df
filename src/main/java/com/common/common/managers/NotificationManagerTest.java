/*
 * Fallback notification manager that only logs the content text.
 */
package com.common.common.managers;

import com.common.common.utils.LogUtils;

public class NotificationManagerTest implements NotificationManager {

    @Override
    public void showDelayNotify(String content) {
        LogUtils.log(TAG, "Test showDelayNotify..>" + content);
    }

    @Override
    public void cancelCurNotify(String content) {
        LogUtils.log(TAG, "Test cancelCurNotify..>" + content);
    }

    @Override
    public boolean getNotifyOpenState() {
        LogUtils.log(TAG, "Test getNotifyOpenState..>");
        // Always false, so notifications are reported as switched off.
        return false;
    }
}
