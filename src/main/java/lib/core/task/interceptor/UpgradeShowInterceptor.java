/*
 * Shows the upgrade dialog and completes once its callback reports a status. Status 1 appends a
 * fresh copy of this task to the chain, so the attempt repeats after the remaining tasks for as
 * long as status 1 keeps coming back.
 */
package lib.core.task.interceptor;

import com.common.common.helper.UpgradeManager;
import com.common.common.utils.LogUtils;
import com.common.route.upgrade.IUpgradeCallBack;

import lib.core.task.api.Task;
import lib.core.task.TaskChain;

public class UpgradeShowInterceptor implements Task {

    private String tag = "GameTask-UpgradeShowInterceptor";

    @Override
    public void execute(TaskCallback callback) {
        UpgradeManager.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int status) {
                LogUtils.i(tag, "升级弹窗任务结果回调");
                // Upgrade config not fetched yet: queue another attempt at the end of the chain
                if (status == 1) {
                    LogUtils.i(tag, "升级配置结果未获取到");
                    // Only a TaskChain can take a new task; any other callback gets no retry. With
                    // tasks [upgrade, permission], status 1 makes the list [upgrade, permission,
                    // upgrade].
                    if (callback instanceof TaskChain) {
                        ((TaskChain) callback).addTask(new UpgradeShowInterceptor());
                    }
                }
                // Runs after the append, so the chain already holds the retry when it moves on.
                callback.onComplete();
            }
        });
    }
}
