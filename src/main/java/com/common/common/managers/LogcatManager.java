/*
 * Contract to show or hide a log view, check test mode through a callback, and start and read a
 * ping.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface LogcatManager {

    String TAG = "COM-LogcatManager";

    void showLogcatView();

    void hideLogcatView();

    void gameCheckTestMode(LogcatManagerCallback cb);

    boolean getPingResult();

    void initPing();

}
