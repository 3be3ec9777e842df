package app.update.check;

import app.update.step.DownloadStep;
import app.update.step.InstallStep;
import app.update.step.UpdateConfigStep;
import app.update.step.UpdateDialogStep;

import com.common.appupdate.data.UpdateAppBean;

/**
 * Desc:中转控制器
 */
public interface UpdateController extends UpdateConfigStep, UpdateDialogStep,
        DownloadStep, InstallStep {
    /**
     * 设置bean
     *
     */
    void setUpdateBean(UpdateAppBean updateBean);

    /**
     * 得到bean
     */
    UpdateAppBean getUpdateBean();

    /**
     * 是否强制更新
     */
    boolean isForceUpdate();

    /**
     * 是否已经下载
     *
     */
    boolean isDownloading();
}
