/*
 * Fallback log-view manager that only logs method names.
 */
package com.common.common.managers;

import com.common.common.utils.LogUtils;

public class LogcatManagerTest implements LogcatManager {
    @Override
    public void showLogcatView() {
        LogUtils.log(TAG, "showLogcatView");
    }

    @Override
    public void hideLogcatView() {
        LogUtils.log(TAG, "hideLogcatView");
    }

    @Override
    public void gameCheckTestMode(LogcatManagerCallback cb) {
        LogUtils.log(TAG, "gameCheckTestMode");
        // Calls onCheckFail at once with no null check, so a null callback throws
        // NullPointerException here.
        cb.onCheckFail();
    }

    @Override
    public boolean getPingResult() {
        LogUtils.log(TAG, "getPingResult");
        // Always false; initPing starts nothing that could change it.
        return false;
    }

    @Override
    public void initPing() {
        LogUtils.log(TAG, "initPing");
    }
}
