package com.common.common.managers;

import com.common.common.utils.LogUtils;

public class LogcatManagerTest implements LogcatManager {
    @Override
    public void showLogcatView() {
        LogUtils.log(LogcatManager.TAG, "showLogcatView");
    }

    @Override
    public void hideLogcatView() {
        LogUtils.log(LogcatManager.TAG, "hideLogcatView");
    }

    @Override
    public void gameCheckTestMode(LogcatManagerCallback cb) {
        LogUtils.log(LogcatManager.TAG, "gameCheckTestMode");
        // Reports failure synchronously. cb must not be null here, unlike the Test managers that
        // check their callbacks.
        cb.onCheckFail();
    }

    @Override
    public boolean getPingResult() {
        LogUtils.log(LogcatManager.TAG, "getPingResult");
        // The ping is always reported as failed.
        return false;
    }

    @Override
    public void initPing() {
        LogUtils.log(LogcatManager.TAG, "initPing");
    }
}
