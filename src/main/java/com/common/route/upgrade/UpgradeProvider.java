/*
 * Contract through which the app calls into the upgrade module; dialog requests are answered
 * through IUpgradeCallBack.
 */
package com.common.route.upgrade;

/**
 * The upgrade module's entry points: the welcome-page config check, the dialog request of the
 * first game scene, and the module's version.
 */
public interface UpgradeProvider {
    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack callBack);

    String getUpgradeVersion();
}
