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
     * 更新弹窗是否正在显示
     */
    boolean isDialogShowing();

    /**
     * 更新弹窗显示中且用户已取消
     *
     */
    boolean isDownloadCancelled();
}
