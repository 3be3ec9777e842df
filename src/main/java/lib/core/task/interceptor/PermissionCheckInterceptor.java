/*
 * Hands the host activity to PermissionRequestManager for a permission check and completes only
 * when the permission callback fires, so the chain waits for it. Unlike the other host checks, a
 * finishing activity is not skipped here.
 */
package lib.core.task.interceptor;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.AgentActController;
import com.common.common.managers.ManagerClient;
import com.common.common.managers.PermissionRequestManager;
import com.common.common.permission.PermissionCallback;
import com.common.common.utils.LogUtils;
import com.common.game.MainGameAct;

import lib.core.task.api.Task;

public class PermissionCheckInterceptor implements Task {

    final private static String TAG = "GameTask-PermissionCheckInterceptor";

    @Override
    public void execute(TaskCallback callback) {
        // A host that is not a MainGameAct makes this cast throw; a null host is handled by the
        // check below.
        BaseAct act = (MainGameAct) AgentActController.getInstance().getHost();
        if (null == act || null == act.getAct()) {
            LogUtils.i(TAG, "权限检测前置条件不满足，任务结果直接回调");
            callback.onComplete();
            return;
        }
        PermissionRequestManager permissionRequestManager = ManagerClient.getManager(PermissionRequestManager.class);
        permissionRequestManager.checkRequestPermission(
                act.getAct(),
                new PermissionCallback() {
                    @Override
                    public void onResult() {
                        LogUtils.i(TAG, "权限检测任务结果回调");
                        // This is the only path that advances the chain once the request has
                        // started; if onResult never fires, no later task runs.
                        callback.onComplete();
                    }
                });
    }
}
