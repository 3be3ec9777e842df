/*
 * Starts installing a downloaded APK, but only while the update dialog is showing, as checked
 * through the controller; otherwise the request is ignored apart from logging.
 */
package app.update.colleague;

import com.common.common.utils.LogUtils;

import java.io.File;

import app.update.check.UpdateController;
import app.update.download.UpdateCommonUtils;
import app.update.step.InstallStep;

public class InstallColleague extends BaseColleague implements InstallStep {

    private final String logTag = "Update-InstallColleague";

    public InstallColleague(UpdateController colleagueMediator) {
        super(colleagueMediator);
    }

    @Override
    public void installApk(File file) {
        if (parent.isDialogShowing()) {
            LogUtils.d(logTag, "去安装 " + file.getAbsolutePath());
            UpdateCommonUtils.installApk(file);
        }
        // Logged whether or not installation was started.
        LogUtils.d(logTag, "去安装完成");
    }
}
