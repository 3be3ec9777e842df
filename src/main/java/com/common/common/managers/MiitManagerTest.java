/*
 * Fallback that logs calls and stores nothing.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class MiitManagerTest implements MiitManager {

    @Override
    public void initIds(Context context) {
        LogUtils.log(TAG, "Test initIds");
    }

    @Override
    public String getOAID() {
        LogUtils.log(TAG, "Test getOAID");
        // Always null, so callers must handle a missing identifier.
        return null;
    }
}
