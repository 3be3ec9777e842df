/*
 * Lets implementations reach the current Activity and close it.
 */
package com.common.common.act.v2.contract;

import android.app.Activity;

/**
 * 最小宿主访问能力：提供 Activity 实例与结束动作。
 */
public interface ActivityHost {
    Activity getAct();

    void finishAct();
}
