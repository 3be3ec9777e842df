/*
 * Fallback asset manager that downloads nothing; its private log helper prefixes each line with
 * "Test ".
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class GoogleAssetDeliveryManagerTest implements GoogleAssetDeliveryManager {

    private void log(String msg) {
        LogUtils.log(TAG, "Test " + msg);
    }

    @Override
    public void downloadGoogleAsset(String moduleName) {
        log("downloadGoogleAsset---moduleName:" + moduleName);
    }

    @Override
    public String getGoogleAssetPath(String moduleName) {
        log("getGoogleAssetPath---moduleName");
        // Always an empty path, whatever module is named.
        return "";
    }
}
