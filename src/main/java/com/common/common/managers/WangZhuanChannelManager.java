/*
 * Declares getWZChannel, which takes no arguments and returns a String.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface WangZhuanChannelManager {
    String TAG = "COM-WangZhuanChannelManager";

    String getWZChannel();

}
