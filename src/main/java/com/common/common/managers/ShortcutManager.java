/*
 * Declares one init call receiving a Context and an Intent; TAG prefixes its log lines.
 */
package com.common.common.managers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

@Keep
public interface ShortcutManager {
    String TAG = "COM-ShortcutManager";

    void init(Context context, Intent intent);
}
