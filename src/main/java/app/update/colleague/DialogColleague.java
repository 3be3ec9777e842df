/*
 * Shows the update dialog on the current host activity and relays download start, progress,
 * completion and errors from the controller into it. showUpdateDialog must run first: every relay
 * method does nothing until it has created a dialog, and each ignores events once that dialog
 * stops showing. User actions in the dialog are routed back to the controller to download, install
 * or cancel. Dismissal, or the lack of a host activity, hands control onward through
 * ActionCallback.
 */
package app.update.colleague;

import android.app.Activity;

import com.common.appupdate.data.UpdateAppBean;
import com.common.common.act.v2.AgentActController;
import com.common.common.act.v2.contract.ActivityHost;
import com.common.common.utils.LogUtils;

import java.io.File;

import app.update.callback.ActionCallback;
import app.update.check.UpdateController;
import app.update.dialog.BaseUpdateDialog;
import app.update.dialog.UpdateDialog;
import app.update.download.UpdateCommonUtils;
import app.update.download.UpdateStatisticUtil;
import app.update.step.UpdateDialogStep;

public class DialogColleague extends BaseColleague implements UpdateDialogStep {

    private final String logTag = "Update-UpdateDialogColleague";
    /**
     * Last dialog created by showUpdateDialog; it is replaced on each call and checked with
     * isShowing before every use.
     */
    private UpdateDialog dialog;
    private Activity activity;

    public DialogColleague(UpdateController controller) {
        super(controller);
    }

    @Override
    public void onDownloadProgress(float progress, long totalSize) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(progress, totalSize);
        }
    }

    @Override
    public void onDownloadComplete(File file) {
        if (dialog != null && dialog.isShowing()) {
            dialog.onDownloadFinish(file);
        }
    }

    @Override
    public void onDownloadStart() {
        if (dialog != null && dialog.isShowing()) {
            dialog.onRelease();
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void showUpdateDialog(final ActionCallback callback) {
        ActivityHost host = AgentActController.getInstance().getHost();
        if (null != host && null != host.getAct()) {
            this.activity = host.getAct();
            final UpdateAppBean bean = parent.getUpdateBean();
            // When the APK for this bean is already downloaded, the dialog opens in install mode
            // instead of download mode, and a different statistic is reported.
            boolean isInstall = UpdateCommonUtils.isApkDownloaded(bean);
            LogUtils.d(logTag, "showUpdateDialog isInstall = " + isInstall);
            dialog = new UpdateDialog(activity, bean, isInstall);
            dialog.setOnUpdateEventListener(new BaseUpdateDialog.UpdateEventListener() {
                @Override
                public void onUpdate() {
                    parent.downloadApk(bean);
                }

                @Override
                public void onInstall() {
                    // Installation goes through the controller, whose install step acts only while
                    // a dialog is showing.
                    parent.installApk(UpdateCommonUtils.getApkFile(bean));
                }

                @Override
                public void onCancel() {
                    parent.cancelDownload();
                }

                @Override
                public void onDismiss() {
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });
            dialog.show();

            if (isInstall) {
                UpdateStatisticUtil.reportInstallDialogShow();
            } else {
                UpdateStatisticUtil.reportDialogShow();
            }
        } else {
            UpdateStatisticUtil.reportGameActNotExist();
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    @Override
    public void onError(String error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.onDownloadError(error);
        }
    }

    /**
     * Returns false whenever no dialog is showing, so a dismissed dialog never counts as
     * cancelled.
     */
    public boolean isDialogCancelled() {
        if (dialog != null && dialog.isShowing()) {
            return dialog.isCancelled();
        }
        return false;
    }
}
