/*
 * Contract to detect whether an activity was opened through a dynamic link, read the current link,
 * and share a path as a link. TAG labels implementations' logs.
 */
package com.common.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface FirebaseDynamicLinksManager {

    String TAG = "COM-FirebaseDynamicLinksManager";

    /**
     * 是否为dynamic links载入方式
     */
    void checkLoadedByDynamicLinks(Activity activity);

    /**
     * Callers must handle null here, because the fallback implementation always returns it.
     */
    @Nullable
    String getCurDynamicLinks();

    /**
     * dynamic links分享事件
     *
     * @param activity 当前界面的activity对象
     * @param path     分享附带的path数据
     */
    void shareDynamicLinks(Activity activity, String path);

}
