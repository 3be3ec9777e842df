/*
 * Shows the update prompt and moves it between an idle state (release notes with update and skip
 * buttons), a downloading state (progress bar) and a finished state (install prompt). Button
 * clicks pass through DebouncedClickListener into onConfirmClick and onCancelClick. These use the
 * downloading and forceUpdate flags to decide whether to start a download, go to the market,
 * install, exit the app or dismiss, and they report each choice to the event listener and to
 * UpdateStatisticUtil. Download results come back through setProgress, onDownloadError and
 * onDownloadFinish, and the error and finish paths post their view changes to a main-looper
 * Handler. The static cancelled flag links the user's stop request to the next error report.
 */
package app.update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.update.callback.DebouncedClickListener;
import app.update.download.UpdateCommonUtils;
import app.update.download.UpdateStatisticUtil;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.view.UpdateContentAdapter;
import com.common.appupdate.view.UpdateProgressBar;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppExitHelper;
import com.common.common.utils.LogUtils;
import com.common.update.R;

import java.io.File;

public class UpdateDialog extends BaseUpdateDialog {
    private TextView titleText;
    private TextView versionText;
    private TextView journalText;
    private RecyclerView contentList;
    private TextView forceUpdateTips;
    private TextView packageSizeText;
    private TextView updateTimeText;
    private Button cancelButton;
    private Button confirmButton;
    private TextView progressTitle;
    private UpdateProgressBar progressBar;
    private TextView finishText;
    /**
     * Set by getLayoutId from the bean. It selects the layout and decides whether setCancelStyle
     * recolors the cancel button.
     */
    private boolean normalStyle;
    private boolean forceUpdate;
    /**
     * True from showDownloading until showIdle or onDownloadFinish runs; it decides what both
     * buttons do.
     */
    private boolean downloading;
    /**
     * When true, bindData switches the title and the confirm label to the install state for an
     * already-present package.
     */
    private boolean showReady;
    /**
     * Static, so all instances share it: onCancelClick sets it when the user stops a download, and
     * only onDownloadError clears it after choosing its toast.
     */
    public static boolean cancelled = false;
    private String logTag = "Update-UpdateDialog";
    /**
     * Bound to the main looper so that callbacks arriving on other threads can post view changes.
     */
    private Handler handler;
    private final int DISMISS_DELAY = 2000;


    public UpdateDialog(@NonNull Context context, UpdateAppBean updateBean, boolean showReady) {
        super(context, updateBean);
        this.showReady = showReady;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * During a download, a forced update keeps the user waiting with a toast, while an optional
     * update lets them leave by dismissing the dialog. With no download running, the click starts
     * the download flow.
     */
    private void onConfirmClick() {
        if (downloading) {
            if (forceUpdate) {
                LogUtils.log(logTag, "新版本正在下载中~");
                AppExitHelper.getInstance().showToast(getContext().getString(R.string.is_downloading));
            } else {
                LogUtils.log(logTag, "非强制更新时继续游戏");
                UpdateStatisticUtil.reportEnterGame();
                dismiss();
            }
        } else {
            startDownload();
        }
    }

    private void dismissLater() {
        // 延时关闭对话框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISMISS_DELAY);
    }


    /**
     * Recolors the button only for the normal layout; with the other style the cancel button keeps
     * its inflated look.
     */
    private void setCancelStyle(boolean isBlueType) {
        if (normalStyle) {
            if (isBlueType) {
                cancelButton.setBackgroundResource(R.drawable.do_config_app_update_bt_blue);
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_blue));
            } else {
                cancelButton.setBackgroundResource(R.drawable.do_config_app_update_bt_red);
                cancelButton.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_red));
            }
        }
    }


    /**
     * Swaps the release notes for the progress views and relabels the buttons; updateWindowSize is
     * needed because the content height changes.
     */
    private void showDownloading() {
        progressTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        journalText.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        finishText.setVisibility(View.GONE);
        cancelButton.setText(R.string.stop_updating);
        confirmButton.setText(forceUpdate ? R.string.downloading : R.string.continue_game);
        downloading = true;
        setCancelStyle(true);
        updateWindowSize();
    }


    /**
     * Returns to the pre-download layout and resets the progress bar, so a later download starts
     * the bar from zero.
     */
    private void showIdle() {
        progressTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        journalText.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.VISIBLE);
        finishText.setVisibility(View.GONE);

        cancelButton.setText(forceUpdate ? R.string.exit_game : R.string.will_next_time);
        confirmButton.setText(forceUpdate ? R.string.immediately_update : R.string.download_update);
        // Optional updates get the blue cancel style and forced updates the red one.
        setCancelStyle(!forceUpdate);

        downloading = false;
        updateWindowSize();
    }


    /**
     * Stopping a running download tells the listener and keeps the dialog open in the idle state.
     * With no download running, a forced update exits the app and an optional update is only
     * reported as skipped, and both cases dismiss the dialog.
     */
    private void onCancelClick() {
        if (downloading) {
            cancelled = true;
            if (eventListener != null) {
                eventListener.onCancel();
            }
            showIdle();
        } else {
            if (forceUpdate) {
                // 强制退出
                UpdateStatisticUtil.reportClickExitGame();
                UserAppHelper.getInstance().doAppExit();
            } else {
                // 放弃更新
                UpdateStatisticUtil.reportClickGiveUpUpdate();
            }

            dismiss();
        }
    }


    /**
     * Checks run in order and the first match wins: a market redirect for forced or market-flagged
     * updates, an install if the APK is already present, a toast when there is no network, and
     * only after these a new download through onUpdate.
     */
    private void startDownload() {
        // 以下为通用逻辑
        if (forceUpdate || updateBean.isDownloadFormMarket()) {
            // If the market cannot be opened, the flow falls through to the local download path.
            if (UpdateCommonUtils.gotoMarketUpdate()) {
                UpdateStatisticUtil.reportGotoMarket();
                return;
            }
        }

        if (UpdateCommonUtils.isApkDownloaded(updateBean)) {
            LogUtils.log(logTag, "新版本已下载，执行安装流程~");
            if (eventListener != null) {
                eventListener.onInstall();
            }

            UpdateStatisticUtil.reportClickInstall();
            return;
        }

        if (!UpdateCommonUtils.isNetworkConnected()) {
            AppExitHelper.getInstance().showToast(getContext().getString(R.string.please_check_network));
            return;
        }

        if (eventListener != null) {
            eventListener.onUpdate();
        }

        UpdateStatisticUtil.reportClickDownload();
        showDownloading();
    }


    /**
     * Used when the package is already present. The confirm button still leads to startDownload,
     * whose downloaded check triggers the install unless a market redirect happens first.
     */
    private void showReadyState() {
        titleText.setText(normalStyle ? R.string.update_dialog_title_text_ready :
                R.string.update_dialog_title_text_tow);
        forceUpdateTips.setVisibility(View.VISIBLE);
        forceUpdateTips.setText(R.string.package_ready);
        confirmButton.setText(R.string.install_update);
    }


    @Override
    protected void bindData() {
        // Read before the buttons are labeled below, because their texts depend on it.
        forceUpdate = updateBean.isForceUpdate();

        String newUpdateTitle = updateBean.getNewUpdateTitle();
        // A null or empty title falls back to the default prompt string.
        titleText.setText(TextUtils.isEmpty(newUpdateTitle) ?
                getContext().getString(R.string.ask_to_update_new_version) : newUpdateTitle);

        versionText.setText("V" + updateBean.getNewVersion());

        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // normalStyle is already set at this point because onCreate calls getLayoutId before
        // bindData.
        contentList.setAdapter(new UpdateContentAdapter(updateBean.getNewUpdateInfo(), normalStyle));

        packageSizeText.setText(getContext().getString(R.string.package_size) +
                updateBean.getNewUpdateFileSize());
        updateTimeText.setText(getContext().getString(R.string.package_update_time) +
                updateBean.getNewUpdateTime());

        if (forceUpdate) {
            cancelButton.setText(R.string.exit_game);
            setCancelStyle(false);
        } else {
            // INVISIBLE hides the tip but keeps its space in the layout.
            forceUpdateTips.setVisibility(View.INVISIBLE);
        }

        // Applied last so that the ready texts override the title and confirm label set above.
        if (showReady) {
            showReadyState();
        }
    }


    @Override
    public void setProgress(float progress, long totalSize) {
        // Fractions are truncated, so 42.9 shows as 42.
        progressBar.setProgress((int) progress);
    }


    @Override
    public boolean isCancelled() {
        return cancelled;
    }


    /**
     * Both buttons use the default 400 ms debounce, so a second tap within 400 ms is only logged.
     */
    @Override
    protected void bindViews() {
        titleText = findViewById(R.id.tv_update_dialog_title);
        versionText = findViewById(R.id.tv_version_name);
        journalText = findViewById(R.id.tv_update_journal);
        contentList = findViewById(R.id.tv_update_dialog_rv);
        forceUpdateTips = findViewById(R.id.tv_force_update_tips);
        packageSizeText = findViewById(R.id.tv_package_size);
        updateTimeText = findViewById(R.id.tv_package_update_time);
        cancelButton = findViewById(R.id.bt_left);
        confirmButton = findViewById(R.id.bt_right);
        progressTitle = findViewById(R.id.tv_update_progress_title);
        progressBar = findViewById(R.id.npb_update_progress);
        finishText = findViewById(R.id.tv_update_finish);


        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                onCancelClick();
            }

            @Override
            protected void onFastClick(View view) {
                LogUtils.log(logTag, "cancel button fast click!");
            }
        });

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                onConfirmClick();
            }

            @Override
            protected void onFastClick(View view) {
                LogUtils.log(logTag, "confirm button fast click!");
            }
        });
    }


    @Override
    public void onDownloadError(final String error) {
        LogUtils.logError(logTag, error);
        LogUtils.log(logTag, "取消下载....");
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppExitHelper.getInstance().showToast(getContext().getString(cancelled ?
                        R.string.download_is_cancel : R.string.download_failed));
                cancelled = false;
                showIdle();
            }
        });
    }


    @Override
    public void onRelease() {

    }


    /**
     * Runs on every dismissal because the base class registers this dialog as its own dismiss
     * listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (eventListener != null) {
            eventListener.onDismiss();
        }
    }


    @Override
    public void onDownloadFinish(File file) {
        downloading = false;
        progressBar.setProgress(100);
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishText.setVisibility(View.VISIBLE);
                cancelButton.setText(forceUpdate ? R.string.exit_game : R.string.will_next_time);
                setCancelStyle(!forceUpdate);
                confirmButton.setText(R.string.install_update);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        // onCreate calls this before bindViews and bindData, so this assignment is what sets
        // normalStyle for both of them.
        normalStyle = updateBean.isNormalAlertStyle();
        return normalStyle ? R.layout.do_config_normal_style_default : R.layout.do_config_normal_style_one;
    }

}
