/*
 * Implements the Sentry contract by only logging the DSN it receives, so no reporting is started.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class SentryManagerTest implements SentryManager {
    @Override
    public void init(Context context, String dsn) {
        LogUtils.d(TAG, "Test init Sentry dsn:" + dsn);
    }
}
