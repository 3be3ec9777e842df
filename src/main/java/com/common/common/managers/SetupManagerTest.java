/*
 * Logs the given file's absolute path and returns 0 without reading or changing the file.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.io.File;

@Keep
public class SetupManagerTest implements SetupManager {

    @Override
    public int setupFile(Context context, File zipFile) {
        // getAbsolutePath is called directly on the argument, so a null file throws
        // NullPointerException here.
        LogUtils.d(TAG, "setup file:" + zipFile.getAbsolutePath());
        return 0;
    }
}
