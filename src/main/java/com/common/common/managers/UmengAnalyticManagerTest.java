/*
 * Satisfies the analytics contract with methods that each log one fixed "Test ..." message under
 * TAG and ignore their arguments. No fields are kept, so calls can come in any order, and initSDK
 * need not run before the event methods. Two extra public methods, logD and
 * locationInEeaOrUnknown, sit outside the interface and are reachable only through this class
 * type.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

@Keep
public class UmengAnalyticManagerTest implements UmengAnalyticManager {

    @Override
    public void setDebugMode(boolean isEnable) {
        LogUtils.d(TAG, "Test setDebugMode");
    }

    /**
     * Logs the same text as the ExecutorService overload of initSDK, so the log cannot show which
     * of the two ran.
     */
    @Override
    public void initSDK(Context context, String appKey, String channelId) {
        LogUtils.d(TAG, "Test initSDK");
    }


    @Override
    public void initSDKInGameAct(Activity context) {
        LogUtils.d(TAG, "Test initSDKInGameAct");
    }

    @Override
    public void onPause(Activity context) {
        LogUtils.d(TAG, "Test onPause");
    }

    @Override
    public void onResume(Activity context) {
        LogUtils.d(TAG, "Test onResume");
    }

    @Override
    public void onAppEnterBackground(Context context) {
        LogUtils.d(TAG, "Test onAppEnterBackground");
    }

    @Override
    public void onAppEnterForeground(Context context) {
        LogUtils.d(TAG, "Test onAppEnterForeground");
    }

    @Override
    public void onKillProcess(Context context) {
        LogUtils.d(TAG, "Test onKillProcess");
    }


    /**
     * Logs a constant and drops msg, so the supplied text never appears in the log.
     */
    public void logD(String msg) {
        LogUtils.d(TAG, "Test logD");
    }


    /**
     * Always returns false and reads no location data.
     */
    public boolean locationInEeaOrUnknown() {
        LogUtils.d(TAG, "Test locationInEeaOrUnknown");
        return false;
    }

    @Override
    public void reportError(Context context, String error) {
        LogUtils.d(TAG, "Test reportError");
    }

    @Override
    public void onPageStart(String name) {
        LogUtils.d(TAG, "Test onPageStart");
    }

    @Override
    public void onPageEnd(String name) {
        LogUtils.d(TAG, "Test onPageEnd");
    }

    /**
     * All four onEvent overloads log the identical "Test onEvent" line, so the log cannot tell
     * them apart.
     */
    @Override
    public void onEvent(Context context, String event) {
        LogUtils.d(TAG, "Test onEvent");
    }


    @Override
    public void onEvent(Context context, String event, String label) {
        LogUtils.d(TAG, "Test onEvent");
    }


    @Override
    public void onEvent(Context context, String event, int number) {
        LogUtils.d(TAG, "Test onEvent");
    }


    /**
     * Both onEventDuration overloads share one message, and the duration value is not logged.
     */
    @Override
    public void onEventDuration(Context context, String eventName, int duration) {
        LogUtils.d(TAG, "Test onEventDuration");
    }


    @Override
    public void onEventDuration(Context context, String eventName, String label, int duration) {
        LogUtils.d(TAG, "Test onEventDuration");
    }


    /**
     * Neither the map nor the duration is read, so a null map is accepted.
     */
    @Override
    public void onEventValue(Context context, String event, HashMap<String, String> mapValue, int duration) {
        LogUtils.d(TAG, "Test onEventValue");
    }

    @Override
    public void onEvent(Context context, String eventName, HashMap<String, Object> params) {
        LogUtils.d(TAG, "Test onEvent");
    }


    @Override
    public void onLevelStart(String level) {
        LogUtils.d(TAG, "Test onLevelStart");
    }


    @Override
    public void onLevelFinish(String level) {
        LogUtils.d(TAG, "Test onLevelFinish");
    }


    @Override
    public void onLevelFail(String level) {
        LogUtils.d(TAG, "Test onLevelFail");
    }


    @Override
    public void onBuyItem(String name, int number, double price) {
        LogUtils.d(TAG, "Test onBuyItem");
    }


    /**
     * Ignores the incoming map, including null, and does not filter or copy it.
     */
    @Override
    public HashMap<String, Object> checkAndFilterBoolValue(HashMap<String, Object> map) {
        LogUtils.d(TAG, "Test checkAndFilterBoolValue");
        // Returns null for every input, so callers that use the result need a null check.
        return null;
    }

    @Override
    public void initSDK(Context context, ExecutorService executor) {
        LogUtils.d(TAG, "Test initSDK");
    }

    /**
     * The value is not stored, so later calls see no change.
     */
    @Override
    public void setSessionContinueMillis(long sessionContinueMillis) {
        LogUtils.d(TAG, "Test setSessionContinueMillis");
    }
}
