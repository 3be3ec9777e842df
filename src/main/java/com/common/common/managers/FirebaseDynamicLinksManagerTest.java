/*
 * Fallback dynamic-links manager that ManagerClient builds from this class name. It only logs and
 * never reads the activity or the path.
 */
package com.common.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.common.common.utils.LogUtils;

@Keep
public class FirebaseDynamicLinksManagerTest implements FirebaseDynamicLinksManager {

    @Override
    public void checkLoadedByDynamicLinks(Activity activity) {
        LogUtils.log(TAG, "Test checkLoadedByDynamicLinks");
    }

    @Nullable
    @Override
    public String getCurDynamicLinks() {
        LogUtils.log(TAG, "Test getCurDynamicLinks");
        // Always null, as the @Nullable contract allows, so callers see no current link.
        return null;
    }

    @Override
    public void shareDynamicLinks(Activity activity, String path) {
        LogUtils.log(TAG, "Test shareDynamicLink");
    }
}
