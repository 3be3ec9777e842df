package com.common.common.managers;

import androidx.annotation.Keep;

/**
 * Single-result callback. NewGDPRDelegate adds a subStatus argument.
 */
@Keep
public interface GDPRDelegate {

    /**
     * 完成整个GDPR过程
     *
     * @param status 完成状态
     * @param desc   详情
     */
    void onComplete(int status, String desc);

}
