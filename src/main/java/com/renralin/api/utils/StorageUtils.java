/*
 * Resolves and creates the ad module's storage folders under the current application's files area.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.os.Environment;

import com.common.common.UserAppHelper;

import java.io.File;

/**
 * Folders of the ad module's files: the root (config copies and unpacked local ad images) lies in
 * the app's external files folder while external storage is mounted, else in its internal files
 * folder; the resource folder (end-card and icon images) lies under the root. Both are created on
 * demand.
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";
    private static final String ROOT_DIR = "ads";
    private static final String RESOURCE_DIR = "resource";

    public static String getRootPath() {
        Context context = UserAppHelper.curApp();
        File base = null;
        // External storage is used only while it is mounted. getExternalFilesDir can still return
        // null, and that also falls back to the internal files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        return ensureDir(new File(base, ROOT_DIR));
    }

    public static String getResourceDir() {
        // The root is resolved on each call, so the resource folder follows any change in storage
        // state.
        return ensureDir(new File(getRootPath(), RESOURCE_DIR));
    }

    private static String ensureDir(File dir) {
        // A failed mkdirs is only logged and the path is still returned, so callers may get a path
        // with no folder behind it.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AdLogger.log(TAG, "cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }
}
