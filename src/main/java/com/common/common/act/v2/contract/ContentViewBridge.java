package com.common.common.act.v2.contract;

import android.view.View;

/**
 * 内容视图操作的桥接。
 */
public interface ContentViewBridge {

    void applyContentViewId(int layoutResId);

    void applyContentView(View itemView);

    /**
     * Run by loadContent; the bridge must already be set by then.
     */
    void prepareContent();
}
