/*
 * Static front for one lazily created UpgradeProviderImpl; the welcome config load and the dialog
 * request both go to the same object.
 */
package com.common.common.helper;

import com.common.common.utils.LogUtils;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import app.update.provider.UpgradeProviderImpl;

/**
 * Holds the one upgrade provider, so the welcome check and the first scene's dialog request share
 * its state.
 */
public class UpgradeManager {
    private static final String TAG = "COM-UpgradeManager";

    private static UpgradeProvider provider;

    /**
     * Synchronized so that two threads asking at once cannot create two providers with separate
     * state.
     */
    private static synchronized UpgradeProvider provider() {
        if (provider == null) {
            provider = new UpgradeProviderImpl();
        }
        return provider;
    }

    public static void onWelcomeLoadConfig() {
        LogUtils.log(TAG, "onWelcomeLoadConfig");
        provider().onWelcomeLoadConfig();
    }

    /**
     * Creates the provider if onWelcomeLoadConfig has not run yet, so a dialog request never finds
     * it null.
     */
    public static void showUpgradeDialog(IUpgradeCallBack callBack) {
        provider().showUpgradeDialog(callBack);
    }
}
