/*
 * Offers the same two operations as ActivityHost, here supplied by ActivityCallbackBase.
 */
package com.common.common.act.v2.contract;

import android.app.Activity;

/**
 * 提供 Activity 实例与结束动作
 */
public interface ActivityProvider {
    Activity getAct();
    void finishAct();
}
