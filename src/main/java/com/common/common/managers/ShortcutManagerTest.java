/*
 * Answers init by logging through a private helper and ignores both the Context and the Intent.
 */
package com.common.common.managers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class ShortcutManagerTest implements ShortcutManager {

    /**
     * Prefixes every message with "test " before writing it under TAG.
     */
    private void log(String msg){
        LogUtils.d(TAG, "test " + msg);
    }

    @Override
    public void init(Context context, Intent intent) {
        log("init");
    }
}
