/*
 * Declares setupFile, which takes a Context and a File and returns an int result.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import java.io.File;

@Keep
public interface SetupManager {
    String TAG = "COM-SetupManager";

    int setupFile(Context context, File file);
}
