/*
 * Contract for a one-shot location lookup reported through a LocationCallback, with permission
 * results passed back through onRequestPermissionsResult.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface LocationManager {

    String TAG = "COM-LocationManager";

    /**
     * Permission request code. The FAIL_* constants below are the negative error codes passed to
     * onFailLocation.
     */
    int PERMISSION_REQUEST_CODE = 781;
    //SDK问题
    int FAIL_SDK = -1;
    // 权限问题
    int FAIL_PERMISSION = -2;
    // GPS关闭问题
    int FAIL_GPS = -3;
    // 未知问题
    int FAIL_UNKNOWN = -4;

    /**
     * 获取地址信息
     */
    void getLocation(Activity activity,LocationCallback cb);

    /**
     * 权限回调处理
     */
    void onRequestPermissionsResult(Context context, int requestCode, int[] grantedResults);
}
