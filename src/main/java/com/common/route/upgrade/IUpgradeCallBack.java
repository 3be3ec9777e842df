/*
 * Single callback that receives the status code of a showUpgradeDialog request.
 */
package com.common.route.upgrade;

/**
 * The answer to a showUpgradeDialog request: 0 when the upgrade is done with (no upgrade, or the
 * dialog closed), 1 when the config has not arrived yet.
 */
public interface IUpgradeCallBack {
    void showDialogCallback(int status);
}
