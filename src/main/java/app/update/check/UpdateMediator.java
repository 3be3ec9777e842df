/*
 * Routes the update-flow calls between four colleagues for config, dialog, download and install,
 * each built with a reference back to this mediator. It also holds the shared UpdateAppBean, which
 * stays null until setUpdateBean is called. Download events fan out here: completion first starts
 * the install and then updates the dialog, while progress, start and error go straight to the
 * dialog colleague.
 */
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
    private ConfigColleague configColleague;
    private InstallColleague installColleague;
    private DownloadColleague downloadColleague;
    private DialogColleague dialogColleague;
    private UpdateAppBean updateBean;


    /**
     * Creation order matters only if a colleague constructor calls back into the mediator, because
     * the colleague fields assigned later are still null at that point.
     */
    public UpdateMediator() {
        configColleague = new ConfigColleague(this);
        installColleague = new InstallColleague(this);
        downloadColleague = new DownloadColleague(this);
        dialogColleague = new DialogColleague(this);
    }


    @Override
    public void requestUpdate(ClickStateCallback callback) {
        configColleague.requestUpdate(callback);
    }


    @Override
    public void onDownloadProgress(float progress, long totalSize) {
        dialogColleague.onDownloadProgress(progress, totalSize);
    }

    @Override
    public void setUpdateBean(UpdateAppBean updateAppBean) {
        this.updateBean = updateAppBean;
    }

    /**
     * The install is requested before the dialog learns that the download finished, so the dialog
     * update always follows the install call.
     */
    @Override
    public void onDownloadComplete(File file) {
        installApk(file);
        dialogColleague.onDownloadComplete(file);
    }


    @Override
    public UpdateAppBean getUpdateBean() {
        return updateBean;
    }

    @Override
    public void onDownloadStart() {
        dialogColleague.onDownloadStart();
    }

    @Override
    public void downloadApk(UpdateAppBean updateBean) {
        downloadColleague.downloadApk(updateBean);
    }


    @Override
    public void showUpdateDialog(ActionCallback callback) {
        dialogColleague.showUpdateDialog(callback);
    }

    @Override
    public void cancelDownload() {
        downloadColleague.cancelDownload();
    }

    @Override
    public void onError(String error) {
        dialogColleague.onError(error);
    }

    @Override
    public boolean isDialogShowing() {
        return dialogColleague.isDialogShowing();
    }

    /**
     * Answers from the dialog colleague's cancelled state, not from the download colleague.
     */
    @Override
    public boolean isDownloadCancelled() {
        return dialogColleague.isDialogCancelled();
    }

    @Override
    public void installApk(File apkPath) {
        installColleague.installApk(apkPath);
    }

}
