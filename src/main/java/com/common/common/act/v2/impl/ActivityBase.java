/*
 * Gives business implementations a ready base. ActivityCallbackBase already supplies getAct and
 * finishAct for ActivityHost, and the three BundleLifecycle hooks here do nothing unless a
 * subclass overrides them.
 */
package com.common.common.act.v2.impl;

import android.os.Bundle;

import com.common.common.act.v2.contract.ActivityHost;
import com.common.common.act.v2.contract.BundleLifecycle;

/**
 * 业务实现基类：BundleLifecycle 的默认空实现
 */
public abstract class ActivityBase extends ActivityCallbackBase implements BundleLifecycle, ActivityHost {

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onPreDestroy() {
    }

    @Override
    public void onRestoreState(Bundle inState) {
    }
}
