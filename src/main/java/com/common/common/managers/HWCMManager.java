/*
 * Contract to validate a message Intent and to read messages from an Intent or from a loosely
 * typed remote message.
 */
package com.common.common.managers;

import android.content.Intent;

import androidx.annotation.Keep;

@Keep
public interface HWCMManager {

    String TAG = "COM-HWCMManager";


    boolean isValidHWCMIntent(Intent intent);

    void receiveMessageFromIntent(Intent intent);

    void receiveMessageFromRemoteMessage(Object remoteMessage);
}
