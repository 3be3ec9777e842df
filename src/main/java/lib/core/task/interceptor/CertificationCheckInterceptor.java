/*
 * Runs the certification check on the host activity and completes immediately, without waiting for
 * its outcome. If the host is missing or finishing, it completes without checking.
 */
package lib.core.task.interceptor;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.AgentActController;
import com.common.common.helper.CertificationHelper;
import com.common.common.utils.LogUtils;
import com.common.game.MainGameAct;

import lib.core.task.api.Task;

public class CertificationCheckInterceptor implements Task {

    private static final String TAG = "GameTask-CertificationCheckInterceptor";

    @Override
    public void execute(TaskCallback callback) {
        // The host must be a MainGameAct or this cast throws; a null host passes the cast and is
        // caught by the check below.
        BaseAct act = (MainGameAct) AgentActController.getInstance().getHost();
        if (null == act || null == act.getAct() || act.getAct().isFinishing()) {
            LogUtils.i(TAG, "实名认证前置条件不满足，任务结果直接回调");
            callback.onComplete();
            return;
        }
        CertificationHelper.checkCertification(act.getAct());
        LogUtils.i(TAG, "开始检测实名认证结果回调");
        // Completion right after starting the check means the chain does not wait for the
        // certification result.
        callback.onComplete();
    }
}
