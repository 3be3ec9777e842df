/*
 * Pairs each lifecycle or input entry point with a ResultCallback that the implementation stores
 * and then invokes during that same call. Boolean variants return the callback's value as the
 * event's result, and Object variants discard it. In ActivityCallbackBase each method first
 * overwrites its stored callback field before running the plain method. A later direct call such
 * as onStart therefore reuses the last callback passed in.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * 带回调参数的一组生命周期与事件入口：
 * 与 Activity API 对应，多了 ResultCallback<T>。
 */
public interface ActivityCallbacks {
    boolean dispatchTouchEventWithCallback(MotionEvent ev, ResultCallback<Boolean> cb);

    void startWithCallback(ResultCallback<Object> cb);

    void configurationChangedWithCallback(@NonNull Configuration newConfig, ResultCallback<Object> cb);

    boolean keyUpWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> cb);

    void trimMemoryWithCallback(int level, ResultCallback<Object> cb);

    void destroyWithCallback(ResultCallback<Object> callback);

    /**
     * The Bundle is passed on to onCreate, which restores app info only when it is non-null.
     */
    void createWithCallback(Bundle bundle, ResultCallback<Object> resultCallback);

    void lowMemoryWithCallback(ResultCallback<Object> cb);

    boolean handleTouchWithCallback(MotionEvent event, ResultCallback<Boolean> resultCallback);

    boolean keyDownWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> cb);

    void newIntentWithCallback(Intent intent, ResultCallback<Object> callback);

    void saveInstanceStateWithCallback(Bundle outState, ResultCallback<Object> resultCallback);

    void focusChangedWithCallback(boolean hasFocus, ResultCallback<Object> cb);

    void permissionResultWithCallback(int requestCode,
                                      @NonNull String[] permissions,
                                      @NonNull int[] grantResults, ResultCallback<Object> cb);
    void resumeWithCallback(ResultCallback<Object> cb);

    /**
     * ActivityCallbackBase stores this callback in the same field dispatchTouchEventWithCallback
     * writes. Whichever of the two ran last is what both dispatch methods read.
     */
    boolean keyDispatchWithCallback(KeyEvent event, ResultCallback<Boolean> cb);

    boolean touchEventWithCallback(MotionEvent event, ResultCallback<Boolean> cb);

    void backPressedWithCallback(ResultCallback<Object> cb);

    void pauseWithCallback(ResultCallback<Object> cb);

    void restartWithCallback(ResultCallback<Object> cb);

    void activityResultWithCallback(int requestCode, int resultCode, Intent data, ResultCallback<Object> cb);

    void restoreAppInfoWithCallback(Bundle inState, ResultCallback<Object> cb);

    void stopWithCallback(ResultCallback<Object> cb);

    Resources getResources(ResultCallback<Resources> cb);
}
