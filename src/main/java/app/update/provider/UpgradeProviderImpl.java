/*
 * Coordinates two independent events: the update check started by onWelcomeLoadConfig, and the
 * host's showUpgradeDialog request, whichever comes first. updateConfigState starts unknown and
 * becomes no-upgrade or have-upgrade from the online switch, the region check or the mediator's
 * result. showUpgradeDialog stores the host callback and acts on the current state. If the state
 * is still unknown, the first call answers 1 at once, and a later call leaves an observer that
 * re-runs the decision when the check result arrives. A 0 answer is sent once and then clears the
 * callback.
 */
package app.update.provider;

import app.common.version.UpgradeDescProvider;
import app.update.callback.ActionCallback;
import app.update.callback.ClickStateCallback;
import app.update.check.UpdateMediator;
import app.update.download.UpdateCommonUtils;
import app.update.download.UpdateStatisticUtil;

import android.text.TextUtils;

import com.common.common.config.OnlineConfigHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.RegionUtils;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

/**
 * 升级对外接口及升级状态数据控制实现
 **/
public class UpgradeProviderImpl implements UpgradeProvider {

    private final String TAG = "Update-UpgradeProviderImpl";

    private final String VERSION = "1.1.2";

    private final int STATE_UNKNOWN = -1;
    private final int STATE_NO_UPGRADE = 0;
    private final int STATE_HAVE_UPGRADE = 1;

    /**
     * Created lazily in onWelcomeLoadConfig.
     */
    private UpdateMediator updateMediator;
    private IUpgradeCallBack upgradeCallBack;
    /**
     * Set only while a repeat showUpgradeDialog call is waiting on an unknown state, and cleared
     * after it runs once.
     */
    private ConfigObserver configObserver;

    /**
     * Becomes false on the first showUpgradeDialog call in any state. After that, an unknown state
     * waits for the result instead of answering 1.
     */
    private boolean isFirstShowDialog = true; //是否是第一次显示升级弹框
    private int updateConfigState = STATE_UNKNOWN;

    //在线参数配置关闭升级
    private boolean checkDisableUpgradeConfig() {
        String doConfigSwitch = OnlineConfigHelper
                .getConfigValue("DoConfigSwitch");
        // Only the exact value "0" disables the update; an empty or any other value leaves it on.
        if(!TextUtils.isEmpty(doConfigSwitch) && TextUtils.equals("0",doConfigSwitch)){
            LogUtils.log(TAG,"配置了关闭升级的在线参数 ");
            updateConfigState = STATE_NO_UPGRADE;
            return true;
        }
        return false;
    }

    //国外游戏不用检测返回true
    private boolean checkSplashNoNeedCheck() {
        boolean isDomestic = RegionUtils.isDomesticRegion();
        // Outside the domestic region, no check runs and the state is fixed to no-upgrade.
        if (!isDomestic) {
            LogUtils.log(TAG, "开屏页不需要检查更新...是否国内地区>" + isDomestic);
            updateConfigState = STATE_NO_UPGRADE;
            return true;
        }
        return false;
    }

    //尝试显示升级弹窗
    private void tryShowUpgradeDialog(){
        LogUtils.logInfo(TAG, "tryShowUpgradeDialog iConfigObserver : " + configObserver + ",isFirstShowUpgradeDialog : " + isFirstShowDialog);
        // If the result arrives before any showUpgradeDialog call, nothing happens here. The next
        // showUpgradeDialog call reads the stored state directly.
        if (configObserver != null && !isFirstShowDialog) {// 非首次时通知观察者
            configObserver.onConfigChanged();
        }
    }

    //执行显示升级弹窗方法
    private void doShowUpgradeDialog() {
        switch (updateConfigState) {
            case STATE_NO_UPGRADE:
                isFirstShowDialog = false;

                if (upgradeCallBack != null) {
                    upgradeCallBack.showDialogCallback(0);
                    // Cleared so the host is answered at most once for this request.
                    upgradeCallBack = null;
                }
                break;
            case STATE_HAVE_UPGRADE:
                isFirstShowDialog = false;
                // No answer is sent now; the callback gets 0 only when the mediator fires its
                // action. updateMediator is non-null here because this state is set only from the
                // callback registered on it.
                updateMediator.showUpdateDialog(new ActionCallback() {
                    @Override
                    public void onAction() {
                        if (upgradeCallBack != null) {
                            upgradeCallBack.showDialogCallback(0);
                            upgradeCallBack = null;
                        }
                    }
                });
                break;
            case STATE_UNKNOWN:
                LogUtils.log(TAG, "升级配置还未拉取到,是否为第一次=" + isFirstShowDialog);
                // The first request while unknown is answered 1 immediately, and the callback
                // stays stored. A later result does not call it unless showUpgradeDialog runs
                // again.
                if (isFirstShowDialog) {
                    isFirstShowDialog = false;
                    if (upgradeCallBack != null) {
                        upgradeCallBack.showDialogCallback(1);
                    }
                } else {// 设置配置观察者
                    // Replaces any earlier observer, so only the latest waiting request is re-run.
                    configObserver = new ConfigObserver() {
                        @Override
                        public void onConfigChanged() {
                            doShowUpgradeDialog();
                            // By now the state is known, so the re-run did not create a new
                            // observer, and clearing it stops repeat notifications.
                            configObserver = null;
                        }
                    };
                }
                break;
        }
    }

    @Override
    public void onWelcomeLoadConfig() {
        LogUtils.log(TAG, "onWelcomeLoadConfig()");

        //上报
        UpdateStatisticUtil.reportCallConfig();

        //在线参数配置关闭升级
        if (checkDisableUpgradeConfig()){
            // The state was already set to no-upgrade, so no mediator request is made.
            return;
        }
        //国外游戏不用检测
        if (checkSplashNoNeedCheck()){
            return;
        }
        //检查新版本是否安装成功并上报
        UpdateCommonUtils.checkNewVersionInstalled();

        //请求检查更新
        if (updateMediator == null) {
            updateMediator = new UpdateMediator();
        }
        // The result callback may come before or after showUpgradeDialog; both orders are handled
        // through updateConfigState.
        updateMediator.requestUpdate(new ClickStateCallback() {
            @Override
            public void onStateChanged(boolean isNeedUpgrade) {
                LogUtils.log(TAG, "检查更新回调..> " + isNeedUpgrade);
                updateConfigState = isNeedUpgrade ? STATE_HAVE_UPGRADE : STATE_NO_UPGRADE;
                tryShowUpgradeDialog();
            }
        });
    }

    @Override
    public void showUpgradeDialog(IUpgradeCallBack callBack) {
        LogUtils.log(TAG, "showUpgradeDialog() updateConfigState = " + updateConfigState + ", upgradeCallBack = " + callBack);
        //上报
        UpdateStatisticUtil.reportCallShowUpgrade();

        //更新最新的callback
        upgradeCallBack = callBack;

        //执行显示
        doShowUpgradeDialog();
    }

    @Override
    public String getUpgradeVersion() {
        // Passes this provider to UpgradeDescProvider, which builds the version description from
        // it.
        return UpgradeDescProvider.getUpgradeDesc(this);
    }

    /**
     * 升级配置加载显示观察者
     */
    interface ConfigObserver {
        /**
         * Invoked from tryShowUpgradeDialog once the check result has set the state.
         */
        void onConfigChanged();
    }

}
