package app.update.check;

import app.update.callback.ActionCallback;
import app.update.callback.ClickStateCallback;
import app.update.colleague.ConfigColleague;
import app.update.colleague.DialogColleague;
import app.update.colleague.DownloadColleague;
import app.update.colleague.InstallColleague;

import com.common.appupdate.data.UpdateAppBean;

import java.io.File;

/**
 * 中介模式
 */
public class UpdateMediator implements UpdateController {
    private String logTag = "Update-UpdateMediator";
    private ConfigColleague updateDialogHelper;
    private InstallColleague downloadHelper;
    private DownloadColleague installHelper;
    private DialogColleague downloadController;
    private UpdateAppBean updateBean;


    public UpdateMediator() {
        updateDialogHelper = new ConfigColleague(this);
        downloadHelper = new InstallColleague(this);
        installHelper = new DownloadColleague(this);
        downloadController = new DialogColleague(this);
    }


    @Override
    public void requestUpdate(ClickStateCallback callback) {
        updateDialogHelper.requestUpdate(callback);
    }


    @Override
    public void onDownloadProgress(float progress, long totalSize) {
        downloadController.onDownloadProgress(progress, totalSize);
    }

    @Override
    public void setUpdateBean(UpdateAppBean updateAppBean) {
        this.updateBean = updateAppBean;
    }

    @Override
    public void onDownloadComplete(File file) {
        installApk(file);
        downloadController.onDownloadComplete(file);
    }


    @Override
    public UpdateAppBean getUpdateBean() {
        return updateBean;
    }

    @Override
    public void onDownloadStart() {
        downloadController.onDownloadStart();
    }

    @Override
    public void downloadApk(UpdateAppBean updateBean) {
        installHelper.downloadApk(updateBean);
    }


    @Override
    public void showUpdateDialog(ActionCallback callback) {
        downloadController.showUpdateDialog(callback);
    }

    @Override
    public void cancelDownload() {
        installHelper.cancelDownload();
    }

    @Override
    public void onError(String error) {
        downloadController.onError(error);
    }

    @Override
    public boolean isForceUpdate() {
        return downloadController.isDialogShowing();
    }

    @Override
    public boolean isDownloading() {
        return downloadController.isDialogCancelled();
    }

    @Override
    public void installApk(File apkPath) {
        downloadHelper.installApk(apkPath);
    }

}
