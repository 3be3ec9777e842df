/*
 * Contract for an analytics service covering setup, activity and app lifecycle hooks, page
 * tracking, custom events, timed events, level progress and item purchases. It has two initSDK
 * overloads, one taking an app key and a channel id and one taking an ExecutorService. onEvent is
 * overloaded four ways: bare, with a label, with a number, and with a map of values.
 */
package com.common.common.managers;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public interface UmengAnalyticManager {
    String TAG = "COM-UmengAnalyticManager";

    void setDebugMode(boolean isEnable);

    /**
     * The final modifiers on interface parameters do not bind implementations.
     */
    void initSDK(final Context context, final String appKey, final String channelId);

    void initSDKInGameAct(final Activity context);

    void onPause(Activity context);

    void onResume(Activity context);

    void onAppEnterBackground(Context context);

    void onAppEnterForeground(Context context);

    void onKillProcess(Context context);

    void reportError(Context context, String error);

    void onPageStart(String name);

    void onPageEnd(String name);

    void onEvent(Context context, String event);

    void onEvent(Context context, String event, String label);

    void onEvent(Context context, String event, int number);

    void onEventDuration(Context context, String eventName, int duration);

    void onEventDuration(Context context, String eventName, String label, int duration);

    /**
     * Takes an Object-valued map, the same map type that checkAndFilterBoolValue accepts and
     * returns.
     */
    void onEvent(Context context, String eventName, HashMap<String, Object> params);

    /**
     * Takes a String-valued map plus an int duration, unlike the Object-valued map of onEvent.
     */
    void onEventValue(Context context, String event, HashMap<String, String> mapValue, int duration);

    void onLevelStart(String level);

    void onLevelFinish(String level);

    void onLevelFail(String level);

    void onBuyItem(String name, int number, double price);

    /**
     * Takes and returns the same HashMap type, so its result can be passed on to the map overload
     * of onEvent.
     */
    HashMap<String, Object> checkAndFilterBoolValue(HashMap<String, Object> map);

    void initSDK(Context context, ExecutorService executor);

    void setSessionContinueMillis(long sessionContinueMillis);
}
