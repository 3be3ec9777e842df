/*
 * Declares one init call taking a Context and a DSN string.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface SentryManager {
    String TAG = "COM-SentryManager";

    void init(Context context, String dsn);
}
