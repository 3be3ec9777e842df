/*
 * Stands in for an Activity without extending it. Accessors such as getWindow, getAssets or
 * getIntent forward to getAct, which asks AgentActController for the current Activity on every
 * call. An event arrives through a WithCallback method that first stores its ResultCallback in a
 * field and then runs the matching plain or invoke method, which calls getResult on that field.
 * Boolean events return that value as their result. Resume, pause, stop, restore and create also
 * notify UserAppHelper or BaseActivityHelper in a fixed order around the callback. A plain event
 * method called before its callback field is set dereferences null.
 */
package com.common.common.act.v2.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.AgentActController;
import com.common.common.act.v2.contract.ActivityApi;
import com.common.common.act.v2.contract.ActivityCallbacks;
import com.common.common.act.v2.contract.ActivityHelperApi;
import com.common.common.act.v2.contract.ContentViewBridge;
import com.common.common.act.v2.contract.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 不继承 Activity 的实现基类：
 * - Activity 能力统一转发到 getAct()
 * - 生命周期与事件先保存回调，再在对应时机调用
 */
public abstract class ActivityCallbackBase
        implements ActivityCallbacks, ActivityApi, ActivityHelperApi {

    /**
     * This stays null until createHelper runs inside onCreate, so getActivityHelper returns null
     * before creation finishes.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * The first invokeResume sets this flag and nothing in this class resets it, so
     * markInitialized fires only on the first resume.
     */
    protected boolean initialized = false;

    /**
     * These callback fields start null. The matching WithCallback call overwrites one before its
     * plain method reads it, and the newest callback replaces the previous one.
     */
    private ResultCallback<Boolean> keyDownCallback;
    private ResultCallback<Boolean> touchEventCallback;
    private ResultCallback<Object> configChangedCallback;
    private ResultCallback<Object> saveInstanceStateCallback;
    private ResultCallback<Object> activityResultCallback;
    // 同时用于触摸与按键分发
    private ResultCallback<Boolean> touchDispatchCallback;
    private ResultCallback<Object> permissionCallback;
    private ResultCallback<Object> resumeCallback;
    private ResultCallback<Object> lowMemoryCallback;
    private ResultCallback<Object> trimMemoryCallback;
    private ResultCallback<Boolean> keyDispatchCallback;
    private ResultCallback<Boolean> keyUpCallback;
    private ResultCallback<Object> destroyCallback;
    private ResultCallback<Boolean> handleTouchCallback;
    private ResultCallback<Object> startCallback;
    private ResultCallback<Object> restoreAppCallback;
    private ResultCallback<Object> focusCallback;
    private ResultCallback<Object> newIntentCallback;
    private ResultCallback<Object> restartCallback;
    private ResultCallback<Object> stopCallback;
    private ResultCallback<Object> pauseCallback;
    private ResultCallback<Object> createCallback;
    private ResultCallback<Object> backPressedCallback;
    private ResultCallback<Object> idleCallback;

    /**
     * Must be set through setContentBridge before setContentView or loadContent, which use it
     * without a null check.
     */
    private ContentViewBridge contentBridge;

    /**
     * The bridge is replaced outright. Passing null makes later setContentView and loadContent
     * calls throw NullPointerException.
     */
    public void setContentBridge(ContentViewBridge contentBridge) {
        this.contentBridge = contentBridge;
    }

    /**
     * The business callback runs before UserAppHelper and BaseActivityHelper see the resume, and
     * only then is the first resume recorded. For example, the first call moves initialized from
     * false to true, and later calls skip markInitialized.
     */
    protected void invokeResume() {
        this.resumeCallback.getResult();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!this.initialized) {
            markInitialized();
        }
    }

    /**
     * The callback runs first, then BaseActivityHelper is told of the pause for the same Activity.
     */
    protected void invokePause() {
        this.pauseCallback.getResult();
        BaseActivityHelper.onPause(getAct());
    }

    /**
     * UserAppHelper.saveAppInfo runs before the stop callback, which is the reverse of the order
     * used in invokeRestoreAppInfo.
     */
    protected void invokeStop() {
        UserAppHelper.getInstance().saveAppInfo();
        this.stopCallback.getResult();
    }

    /**
     * The callback runs first, and UserAppHelper restores its app info afterwards.
     */
    protected void invokeRestoreAppInfo(Bundle inState) {
        this.restoreAppCallback.getResult();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    /**
     * These invoke methods are protected, so a subclass may override them to add work around the
     * callback; the base versions only run the stored callback.
     */
    protected void invokeRestart() {
        this.restartCallback.getResult();
    }

    protected void invokeSaveInstanceState(Bundle outState) {
        this.saveInstanceStateCallback.getResult();
    }

    protected void invokeNewIntent(Intent intent) {
        this.newIntentCallback.getResult();
    }

    protected void invokeActivityResult(int requestCode, int resultCode, Intent data) {
        this.activityResultCallback.getResult();
    }

    protected void invokeDestroy() {
        this.destroyCallback.getResult();
    }

    @Override
    public boolean isFinishing() {
        return getAct().isFinishing();
    }

    /**
     * This is called from onCreate after the create callback. The empty onPrepare runs before
     * createHelper, so subclass preparation happens before the helper is built.
     */
    protected void initActivity() {
        onPrepare();
        createHelper();
    }

    /**
     * This throws NullPointerException if setContentBridge has not been called.
     */
    public void loadContent() {
        this.contentBridge.prepareContent();
    }

    // ===================== Activity API 实现（统一转发到 getAct()） =====================

    public Activity getAct() {
        // The Activity is looked up on each call rather than cached, so every forwarding method
        // follows whatever Activity the controller currently reports.
        return AgentActController.getInstance().getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the Activity is being recreated, so app info is restored before
        // the create callback runs.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        // The create callback runs before initActivity, so on first creation it executes while
        // activityHelper is still null.
        this.createCallback.getResult();
        initActivity();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return getAct().getApplicationInfo();
    }

    @Override
    public BaseActivityHelper getActivityHelper() {
        return this.activityHelper;
    }

    @Override
    public void onStart() {
        this.startCallback.getResult();
    }

    public void broadcast(Intent intent) {
        getAct().sendBroadcast(intent);
    }

    /**
     * Forwards to the Activity; this is the accessor that ActivityCallbackBase implements,
     * separate from the ResultCallback overload.
     */
    public Resources getResources() {
        return getAct().getResources();
    }

    @Override
    public Resources getResources(ResultCallback<Resources> cb) {
        return null;
    }

    @Override
    public void onLowMemory() {
        this.lowMemoryCallback.getResult();
    }

    @Override
    public Object getSystemService(String name) {
        return getAct().getSystemService(name);
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        getAct().setResult(resultCode, data);
    }

    @Override
    public AssetManager getAssets() {
        return getAct().getAssets();
    }

    @Override
    public void onTrimMemory(int level) {
        this.trimMemoryCallback.getResult();
    }

    @Override
    public Window getWindow() {
        return getAct().getWindow();
    }

    @Override
    public void finish() {
        getAct().finish();
    }

    /**
     * This is routed through finish rather than getAct().finish(). A subclass override of finish,
     * such as FinishGuardActivity's, therefore also governs finishAct.
     */
    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void onBackPressed() {
        this.backPressedCallback.getResult();
    }

    @Override
    public void onPrepare() {
    }

    /**
     * Each call builds a new helper, replacing any earlier one, and initialises it with the
     * Activity current at that moment.
     */
    @Override
    public void createHelper() {
        this.activityHelper = new BaseActivityHelper();
        this.activityHelper.init(getAct());
    }

    /**
     * Both overloads leave view placement to the bridge and do not touch the Activity directly.
     */
    @Override
    public void setContentView(int layoutResId) {
        this.contentBridge.applyContentViewId(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        this.contentBridge.applyContentView(view);
    }

    @Override
    public File getFilesDir() {
        return getAct().getFilesDir();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The callback's Boolean is auto-unboxed, so a callback that returns null makes this throw
        // NullPointerException; the same holds for the other boolean event methods.
        return this.keyDownCallback.getResult();
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return getAct().openFileOutput(name, mode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.keyUpCallback.getResult();
    }

    @Override
    public boolean isTaskRoot() {
        return getAct().isTaskRoot();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.touchEventCallback.getResult();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This returns whatever the later of dispatchTouchEventWithCallback or
        // keyDispatchWithCallback stored.
        return this.touchDispatchCallback.getResult();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.touchDispatchCallback.getResult();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        this.configChangedCallback.getResult();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return this.handleTouchCallback.getResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        this.permissionCallback.getResult();
    }

    /**
     * Every WithCallback method follows this store-then-run order. The field is assigned first so
     * the plain method reads this callback; for example, destroy stores cb and then invokeDestroy
     * calls cb.getResult once.
     */
    @Override
    public void destroyWithCallback(ResultCallback<Object> destroyCallback) {
        this.destroyCallback = destroyCallback;
        invokeDestroy();
    }

    @Override
    public Intent getIntent() {
        return getAct().getIntent();
    }

    @Override
    public String getString(int id) {
        return getAct().getString(id);
    }

    @Override
    public boolean dispatchTouchEventWithCallback(MotionEvent ev, ResultCallback<Boolean> cb) {
        this.touchDispatchCallback = cb;
        // The callback's Boolean becomes this method's return value, reporting whether the touch
        // was consumed.
        return dispatchTouchEvent(ev);
    }

    @Override
    public void restartWithCallback(ResultCallback<Object> restartCallback) {
        this.restartCallback = restartCallback;
        invokeRestart();
    }

    @Override
    public void trimMemoryWithCallback(int level, ResultCallback<Object> cb) {
        this.trimMemoryCallback = cb;
        onTrimMemory(level);
    }

    @Override
    public void backPressedWithCallback(ResultCallback<Object> cb) {
        this.backPressedCallback = cb;
        onBackPressed();
    }

    @Override
    public View findViewById(int id) {
        return getAct().findViewById(id);
    }

    @Override
    public void markInitialized() {
        this.initialized = true;
    }

    @Override
    public void resumeWithCallback(ResultCallback<Object> cb) {
        // This goes through invokeResume rather than a plain onResume, so the helper notifications
        // and the first-resume marking happen here.
        this.resumeCallback = cb;
        invokeResume();
    }

    @Override
    public void focusChangedWithCallback(boolean hasFocus, ResultCallback<Object> cb) {
        this.focusCallback = cb;
        onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean keyUpWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> cb) {
        this.keyUpCallback = cb;
        return onKeyUp(keyCode, event);
    }

    @Override
    public boolean keyDispatchWithCallback(KeyEvent event, ResultCallback<Boolean> keyDispatchCallback) {
        // The key callback goes into the shared dispatch field, which dispatchKeyEvent then reads.
        this.touchDispatchCallback = keyDispatchCallback;
        return dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.focusCallback.getResult();
    }

    @Override
    public void pauseWithCallback(ResultCallback<Object> cb) {
        this.pauseCallback = cb;
        invokePause();
    }

    @Override
    public void stopWithCallback(ResultCallback<Object> cb) {
        this.stopCallback = cb;
        // invokeStop saves app info before running this callback.
        invokeStop();
    }

    public void setVolumeStream(int streamType) {
        // Makes the hardware volume keys adjust the given audio stream while this Activity is in
        // front.
        getAct().setVolumeControlStream(streamType);
    }

    @Override
    public void permissionResultWithCallback(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults, ResultCallback<Object> cb) {
        this.permissionCallback = cb;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void activityResultWithCallback(int requestCode, int resultCode, Intent data, ResultCallback<Object> cb) {
        this.activityResultCallback = cb;
        invokeActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void newIntentWithCallback(Intent intent, ResultCallback<Object> newIntentCallback) {
        this.newIntentCallback = newIntentCallback;
        invokeNewIntent(intent);
    }

    @Override
    public void lowMemoryWithCallback(ResultCallback<Object> cb) {
        this.lowMemoryCallback = cb;
        onLowMemory();
    }

    @Override
    public boolean keyDownWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> cb) {
        this.keyDownCallback = cb;
        return onKeyDown(keyCode, event);
    }

    @Override
    public void createWithCallback(Bundle savedInstanceState, ResultCallback<Object> cb) {
        // Stores cb, then onCreate restores app info if the bundle is non-null, runs cb and builds
        // the helper, in that order.
        this.createCallback = cb;
        onCreate(savedInstanceState);
    }

    @Override
    public void configurationChangedWithCallback(@NonNull Configuration newConfig, ResultCallback<Object> cb) {
        this.configChangedCallback = cb;
        onConfigurationChanged(newConfig);
    }

    @Override
    public boolean handleTouchWithCallback(MotionEvent event, ResultCallback<Boolean> cb) {
        this.handleTouchCallback = cb;
        return handleTouchEvent(event);
    }

    @Override
    public void startWithCallback(ResultCallback<Object> cb) {
        this.startCallback = cb;
        onStart();
    }

    @Override
    public boolean touchEventWithCallback(MotionEvent event, ResultCallback<Boolean> cb) {
        this.touchEventCallback = cb;
        return onTouchEvent(event);
    }

    @Override
    public void restoreAppInfoWithCallback(Bundle inState, ResultCallback<Object> cb) {
        // invokeRestoreAppInfo runs this callback before UserAppHelper restores its app info.
        this.restoreAppCallback = cb;
        invokeRestoreAppInfo(inState);
    }

    @Override
    public void saveInstanceStateWithCallback(Bundle outState, ResultCallback<Object> cb) {
        this.saveInstanceStateCallback = cb;
        invokeSaveInstanceState(outState);
    }

}
