package com.common.common.managers;

/**
 * onFailLocation takes an error code. The Test manager passes LocationManager.FAIL_SDK.
 */
public interface LocationCallback {
    /**
     * 获取地址成功
     *
     * @param country  国家
     * @param province 省州
     * @param city     城市
     */
    void onGetLocation(String country, String province, String city, String internalCity, double latitude, double longitude);

    /**
     * 获取地址失败
     *
     * @param errorCode 错误码
     */
    void onFailLocation(int errorCode);
}
