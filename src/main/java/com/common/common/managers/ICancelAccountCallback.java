package com.common.common.managers;

import androidx.annotation.Keep;

/**
 * Both callbacks carry a string code and a message.
 */
@Keep
public interface ICancelAccountCallback {
    /**
     * 取消账户请求 成功回调
     * @param code code
     * @param message 描述
     */
    void onSuccess(String code, String message);

    /**
     * 取消账户请求 失败回调
     * @param code code
     * @param message 描述
     */
    void onFail(String code, String message);
}
