/*
 * Tells the pay manager that the game's first scene has loaded, provided the host activity exists
 * and is not finishing, and completes in either case.
 */
package lib.core.task.interceptor;

import com.common.ad.PayManagerTemplate;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.AgentActController;
import com.common.common.utils.LogUtils;
import com.common.game.MainGameAct;

import lib.core.task.api.Task;

public class PayFirstSceneInterceptor implements Task {

    private static final String TAG = "GameTask-PayGameFirstSceneInterceptor";

    @Override
    public void execute(TaskCallback callback) {
        BaseAct act = (MainGameAct) AgentActController.getInstance().getHost();
        if (null != act && null != act.getAct() && !act.getAct().isFinishing()) {
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(act.getAct());
            LogUtils.i(TAG, "游戏第一帧调用，通知支付");
        } else {
            LogUtils.i(TAG, "支付第一帧前置条件不满足,结果直接回调");
        }
        // Reached on both branches, so this task never holds up the chain.
        callback.onComplete();
    }
}
