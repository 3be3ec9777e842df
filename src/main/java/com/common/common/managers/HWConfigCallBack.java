/*
 * Outcome callback that HWRemoteConfigManager's fetch methods report through.
 */
package com.common.common.managers;

public interface HWConfigCallBack {
    void onSuccess();

    void onFail();
}
