package com.common.common.managers;

import androidx.annotation.Keep;

/**
 * Like GDPRDelegate, but onComplete also passes a subStatus.
 */
@Keep
public interface NewGDPRDelegate {

    /**
     * 完成整个GDPR过程
     *
     * @param status 完成状态
     * @param desc   详情
     */
    void onComplete(int status, int subStatus, String desc);

}
