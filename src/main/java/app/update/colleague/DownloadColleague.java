/*
 * Downloads the update APK into the update directory and reports each stage to the controller.
 * downloadApk resets the retry state, starts a DownloadFileTask and registers a connectivity
 * receiver. After a failure, the task's listener either retries once at once on wifi, or leaves
 * the receiver waiting to restart the whole download when the network returns. retryCount is the
 * state shared by the listener and the receiver. The receiver is unregistered on success or once
 * retrying is over.
 */
package app.update.colleague;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.receiver.NetWorkChangeReceiver;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;

import java.io.File;

import app.update.callback.DownloadListener;
import app.update.callback.ProgressCallback;
import app.update.check.UpdateController;
import app.update.download.DownloadFileTask;
import app.update.download.UpdateCommonUtils;
import app.update.download.UpdateStatisticUtil;
import app.update.step.DownloadStep;

public class DownloadColleague extends BaseColleague implements DownloadStep {

    private final String logTag = "Update-DownloadColleague";
    /**
     * retryCount equal to this value marks one failure with a restart still pending; 0 means no
     * failure, 2 a retry in flight, and 3 or more that retrying is over.
     */
    private final int retryingState = 1;
    private int retryCount = 0;
    private UpdateAppBean updateBean;
    private DownloadFileTask downloadTask;
    private NetWorkChangeReceiver networkReceiver;

    public DownloadColleague(UpdateController colleagueMediator) {
        super(colleagueMediator);
    }

    @Override
    public void downloadApk(UpdateAppBean bean) {
        retryCount = 0;
        updateBean = bean;
        String url = updateBean.getApkFileUrl();
        // An empty URL stops here before any task or receiver exists, so the only effect is the
        // error reported through the controller.
        if (TextUtils.isEmpty(url)) {
            parent.onError("配置的APK下载地址为空！");
            return;
        }

        String downloadFileName = UpdateCommonUtils.getApkFileName(updateBean);
        String downloadDir = UpdateCommonUtils.getApkDownloadDir();
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        startDownload(downloadDir, downloadFileName);
        // On a restart started by the network receiver, registerNetworkReceiver returns early
        // because a receiver already exists, so receivers never stack.
        registerNetworkReceiver();
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            UserAppHelper.curApp().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void startDownload(final String downloadDir, final String downloadFileName) {
        // Each call replaces downloadTask, so cancelDownload always targets the latest attempt;
        // the listener captures the dir and name so a retry writes to the same path.
        downloadTask = new DownloadFileTask(downloadDir + File.separator + downloadFileName, new DownloadListener() {

            @Override
            public void onStart() {
                LogUtils.d(logTag, "更新包下载开始");
                parent.onDownloadStart();
            }

            @Override
            public void onProgressChanged(float progress, long totalSize) {
                parent.onDownloadProgress(progress, totalSize);
            }

            @Override
            public void onError(String error) {
                LogUtils.d(logTag, "更新包下载失败:" + error);
                // Trace: the first failure makes 1; on wifi without a user stop it becomes 2 and
                // retries, and a second failure makes 3, which unregisters the receiver and
                // reports the error.
                retryCount++;
                if (retryCount == retryingState && UpdateCommonUtils.isWifiConnected() && !parent.isDownloadCancelled()) {
                    // Counted past retryingState while the retry runs, so that a network change
                    // starts no second download.
                    retryCount++;
                    startDownload(downloadDir, downloadFileName);
                } else {
                    // After a first failure off wifi the receiver stays, to restart the download
                    // when the network returns; a stop by the user ends it.
                    if (retryCount != retryingState || parent.isDownloadCancelled()) {
                        unregisterNetworkReceiver();
                    }
                    parent.onError(error);
                }
            }

            @Override
            public void onFileDownloaded(File result) {
                // Resetting here means a later network change cannot restart a finished download.
                retryCount = 0;
                LogUtils.e(logTag, "更新包下载完成:" + result.getAbsolutePath());
                UpdateStatisticUtil.reportNormalDownloadSuccess();
                unregisterNetworkReceiver();
                parent.onDownloadComplete(result);
            }
        });
        // The URL is read from updateBean when the task starts, so a retry uses the bean that
        // downloadApk stored last.
        downloadTask.execute(updateBean.getApkFileUrl());
    }

    @Override
    public void cancelDownload() {
        // The task is cancelled with interruption and the reference dropped, so a second call does
        // nothing.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            LogUtils.d(logTag, "取消下载任务");
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private void registerNetworkReceiver() {
        // downloadApk calls this on every start, including restarts triggered by the receiver
        // itself, so the early return keeps a single receiver.
        if (networkReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeListener(new ProgressCallback() {
            @Override
            public void onStateChanged(boolean isConnected, boolean isWifi) {
                LogUtils.d(logTag, "netWorkChange...>" + isConnected);
                // Restart the download when the network comes back after a failed attempt
                if (isConnected && retryCount == retryingState) {
                    LogUtils.d(logTag, "reDownload...>");
                    if (null != updateBean) {
                        // downloadApk resets retryCount to 0, so further network events do nothing
                        // until the new attempt fails again.
                        downloadApk(updateBean);
                    }
                }
            }
        });
        UserAppHelper.curApp().registerReceiver(networkReceiver, filter);
    }
}
