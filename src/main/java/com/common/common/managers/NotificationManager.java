/*
 * Contract to schedule a delayed notification with given text, cancel one (the content may be
 * null), and read whether notifications are switched on.
 */
package com.common.common.managers;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface NotificationManager {

    String TAG = "COM-COMNotificationManager";

    /**
     * 显示延迟通知
     */
    void showDelayNotify(String content);

    /**
     * 取消通知
     */
    void cancelCurNotify(@Nullable String content);

    /**
     * 获取当前通知开关状态
     *
     * @return 开关状态
     */
    boolean getNotifyOpenState();

}
