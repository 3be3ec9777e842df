/*
 * Contract to ask whether a privacy recall screen should be shown and to open that screen.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface PrivacyRecallManager {

    String TAG = "COM-PrivacyRecallManager";

    /**
     * 是否需要展示隐私召回
     *
     * @return 布尔值
     */
    boolean showPrivacyRecall();

    /**
     * 打开隐私召回页面
     */
    void openPrivacyRecallAct();
}
