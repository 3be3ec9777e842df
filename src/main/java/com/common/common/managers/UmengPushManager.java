/*
 * Declares initPushSdk taking a Context; its TAG lacks the "COM-" prefix used by the other
 * interfaces here.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface UmengPushManager {
    String TAG = "UmengPushManager";

    void initPushSdk(Context context);
}
