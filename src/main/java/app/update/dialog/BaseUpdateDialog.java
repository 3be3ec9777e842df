/*
 * Base for update dialogs: onCreate inflates the layout from getLayoutId, sizes and locks the
 * window, and then calls bindViews and bindData in that order, so subclasses find their views
 * before they fill them. Subclasses also receive download progress, errors and completion. They
 * report the user's choices through the UpdateEventListener set by setOnUpdateEventListener.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.update.download.UpdateCommonUtils;

import com.common.appupdate.data.UpdateAppBean;
import com.common.update.R;

import java.io.File;

public abstract class BaseUpdateDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected UpdateAppBean updateBean;
    /**
     * Window width in pixels. It is fixed once in applyWindowParams and reused by
     * updateWindowSize.
     */
    protected int dialogWidth;
    protected UpdateEventListener eventListener;

    public BaseUpdateDialog(@NonNull Context context, UpdateAppBean updateBean) {
        super(context, R.style.config_dialog_style);
        this.updateBean = updateBean;
    }

    /**
     * Outgoing events from the dialog. eventListener may stay null, so subclasses check it before
     * calling it.
     */
    public interface UpdateEventListener {
        void onInstall();

        void onDismiss();
        void onUpdate();
        void onCancel();
    }

    public abstract void onRelease();
    protected abstract void bindData();
    public abstract void setProgress(float progress, long totalSize);
    public abstract boolean isCancelled();
    protected abstract void bindViews();
    public abstract void onDownloadError(String error);
    public abstract void onDownloadFinish(File file);
    protected abstract int getLayoutId();

    private void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = UpdateCommonUtils.getDisplayMetrics(getContext());
        // Sets the width to 80% of the screen width; for example, 1080 px gives 864, and the cast
        // truncates any fraction.
        dialogWidth = (int) (dm.widthPixels * 0.8);
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The dialog is its own dismiss listener, so the subclass's onDismiss runs every time the
        // dialog closes.
        setOnDismissListener(this);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Re-applies the stored width with a wrap-content height after subclasses show or hide views,
     * so the window takes the height of the new content.
     */
    protected void updateWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyWindowParams();
        bindViews();
        bindData();
    }

    public void setOnUpdateEventListener(UpdateEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
