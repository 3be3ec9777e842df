/*
 * Declares setup hooks and Activity helpers. In ActivityCallbackBase, onPrepare then createHelper
 * run during creation, markInitialized runs on the first resume, and both setContentView overloads
 * go through a content bridge.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.common.common.BaseActivityHelper;

public interface ActivityHelperApi {
    void onPrepare();

    void createHelper();

    ApplicationInfo getApplicationInfo();

    View findViewById(int id);

    void finishAct();

    Intent getIntent();

    String getString(int id);

    boolean isFinishing();

    BaseActivityHelper getActivityHelper();

    void setContentView(View itemView);

    void setContentView(int layoutResId);

    void markInitialized();

}
