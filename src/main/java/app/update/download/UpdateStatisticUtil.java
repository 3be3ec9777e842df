/*
 * Reports each update-flow event as one analytics event under a shared event id. Every method logs
 * its own name, then sends a new two-entry map whose "type" splits events into two groups.
 * "click_type" marks a user action and names it in a "click_type" entry, while "update_do_show"
 * marks a flow stage and names it in a "stage" entry.
 */
package app.update.download;

import com.common.common.utils.LogUtils;
import com.common.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 升级模块数据统计工具类
 **/
public class UpdateStatisticUtil {

    private static final String TAG = "Update-UpdateStatisticUtil";

    /**
     * All reports below go to this single event id, so the type and stage/click values are the
     * only way to tell them apart.
     */
    private static final String EVENT_ID = "dbt_app_update"; //更新统计事件

    //进入游戏
    public static void reportEnterGame() {
        LogUtils.logInfo(TAG,"reportEnterGame");

        // User-action group: type "click_type", named by the click_type value.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","enter_game");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //调用展示升级接口
    public static void reportCallShowUpgrade() {
        LogUtils.logInfo(TAG,"reportCallShowUpgrade");

        // Sent from UpgradeProviderImpl.showUpgradeDialog on every call, even when no dialog ends
        // up shown.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","call_show_upgrade");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //弹出去安装弹框
    public static void reportInstallDialogShow() {
        LogUtils.logInfo(TAG,"reportInstallDialogShow");

        // Stage group, like every stage report: type "update_do_show" plus a stage value.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","install_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //弹出提示去更新弹框
    public static void reportDialogShow() {
        LogUtils.logInfo(TAG,"reportDialogShow");

        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","update_dialog_show");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //没有检测到新版本
    public static void reportNotHaveNewVersion() {
        LogUtils.logInfo(TAG,"reportNotHaveNewVersion");

        // Stage reported when the update check finds no newer version.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","no_new_version");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //检测到新版本
    public static void reportHaveNewVersion() {
        LogUtils.logInfo(TAG,"reportHaveNewVersion");

        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","have_new_version");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //拉取配置失败
    public static void reportRequestConfigFail() {
        LogUtils.logInfo(TAG,"reportRequestConfigFail");

        // Stage reported when fetching the update config fails.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","request_config_fail");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //点击去安装
    public static void reportClickInstall() {
        LogUtils.logInfo(TAG,"reportClickInstall");

        // User-action report for tapping install.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","click_install");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //拉取更新配置成功
    public static void reportRequestConfigSuccess() {
        LogUtils.logInfo(TAG,"reportRequestConfigSuccess");

        // Stage reported when the update config is fetched successfully.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","request_config_success");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //点击放弃更新
    public static void reportClickGiveUpUpdate() {
        LogUtils.logInfo(TAG,"reportClickGiveUpUpdate");

        // User-action report for choosing to skip the update.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","click_give_up_update");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //点击下载
    public static void reportClickDownload() {
        LogUtils.logInfo(TAG,"reportClickDownload");

        // User-action report for tapping download.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","click_download");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //安装包新版本安装成功
    public static void reportInstallPackageSuccess() {
        LogUtils.logInfo(TAG,"reportInstallPackageSuccess");

        // Sent from UpdateCommonUtils.checkNewVersionInstalled only when the stored version name
        // differs from the running one.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","install_package_success");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //检查升级时GameAct为空
    public static void reportGameActNotExist() {
        LogUtils.logInfo(TAG,"reportGameActNotExist");

        // Stage reported when the update check runs without the game activity present.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","gameact_not_exist");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //检测到应用市场去下载
    public static void reportGotoMarket() {
        LogUtils.logInfo(TAG,"reportGotoMarket");

        // Filed as a user action under type "click_type", not as a stage.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","goto_market_down");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //下载成功
    public static void reportNormalDownloadSuccess() {
        LogUtils.logInfo(TAG,"reportNormalDownloadSuccess");

        // Stage reported after a normal, non-store download finishes.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","download_success");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //调用拉取配置
    public static void reportCallConfig() {
        LogUtils.logInfo(TAG,"reportCallConfig");

        // Sent from onWelcomeLoadConfig before the disable-switch and region checks, so it is
        // counted even when those checks stop the update.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","update_do_show");
        params.put("stage","call_config");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }

    //点击退出游戏
    public static void reportClickExitGame() {
        LogUtils.logInfo(TAG,"reportClickExitGame");

        // User-action report for choosing to exit the game.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","click_type");
        params.put("click_type","click_exit_game");
        StatisticUtils.onNewEvent(EVENT_ID, params);
    }
}
