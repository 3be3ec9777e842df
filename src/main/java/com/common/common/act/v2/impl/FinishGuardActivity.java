/*
 * Lets a subclass turn finish into a no-op. Once blockFinish sets the flag nothing clears it, and
 * finishAct is blocked too because the base class routes it through finish.
 */
package com.common.common.act.v2.impl;

import com.common.common.act.v2.contract.ActivityProvider;

/**
 * 可阻止 finish() 的实现基类：调用 blockFinish() 后 finish() 不再生效。
 */
public abstract class FinishGuardActivity extends ActivityCallbackBase implements ActivityProvider {
    private boolean finishBlocked = false;

    public void blockFinish() {
        this.finishBlocked = true;
    }

    @Override
    public void finish() {
        if (this.finishBlocked) {
            return;
        }
        super.finish();
    }
}
