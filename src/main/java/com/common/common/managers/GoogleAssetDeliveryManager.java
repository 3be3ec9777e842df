/*
 * Contract to start downloading a named asset module and to look up that module's storage path.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface GoogleAssetDeliveryManager {

    String TAG = "COM-GoogleAssetDeliveryManager";

    /**
     * 下载Google Asset
     */
    void downloadGoogleAsset(String moduleName);

    /**
     * 获取Google Asset 的路径
     */
    String getGoogleAssetPath(String moduleName);
}
