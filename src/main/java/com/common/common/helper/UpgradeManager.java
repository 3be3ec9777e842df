package com.common.common.helper;

import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import app.update.provider.UpgradeProviderImpl;

/**
 * Holds the one upgrade provider, so the welcome check and the first scene's dialog request share
 * its state.
 */
public class UpgradeManager {
    private static final String TAG = "COM-UpgradeManager";

    private static final UpgradeProvider provider = new UpgradeProviderImpl();

    public static void onWelcomeLoadConfig() {
        provider.onWelcomeLoadConfig();
    }

    public static void showUpgradeDialog(IUpgradeCallBack callBack) {
        provider.showUpgradeDialog(callBack);
    }
}
