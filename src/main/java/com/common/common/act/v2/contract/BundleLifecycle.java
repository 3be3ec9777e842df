/*
 * Hooks for saving and restoring state and for pre-destroy work; ActivityBase supplies empty
 * defaults.
 */
package com.common.common.act.v2.contract;

import android.os.Bundle;

public interface BundleLifecycle {

    void onSaveState(Bundle outState);

    void onPreDestroy();

    void onRestoreState(Bundle inState);
}
