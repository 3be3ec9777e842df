/*
 * Wraps an android Dialog that the constructor builds in full. It has no title and is not
 * cancelable. Its transparent window is stretched to the screen and holds the view from
 * createView, and it goes fullscreen when isFullScreen says so. Subclasses override the hooks for
 * layout, card type, size and button mode. updateLayout runs only once, on the first show, and
 * onShow runs after every show.
 */
package lib.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.privacyv2.R;

/**
 * A dialog wrapper: an android Dialog whose window fills the screen with a transparent background
 * and holds the view from createView, with a card inside it. The size of the card comes from
 * getDialogSize and is applied by updateLayout when the dialog is first shown.
 */
public abstract class BaseDialog {

    public interface DialogListener {
        /** Returns true when the click closes the dialog. */
        boolean onButtonClicked(int viewId, int which);

        void onConfirmed();
    }

    private final Context context;
    protected Dialog dialog;
    protected DialogListener dialogListener;
    private boolean laidOut;

    public BaseDialog(Context context, DialogListener listener) {
        this.context = context;
        this.dialogListener = listener;
        // createView and isFullScreen are called from this constructor, so overrides run before
        // the subclass's own fields are set.
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps do not close the dialog unless a caller changes this
        // later, as PrivacyDialog does with setCancelable.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(createView(context));
        Window window = this.dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Matching the parent lets the transparent window cover the screen, so the card's
        // placement comes from the inflated layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.privacy_alert_dialog, null);
    }

    public Context getContext() {
        return context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** 0 is the standard card; 1 the tall one, for long texts. */
    public int getDialogType() {
        return 0;
    }

    protected DialogMetrics.DialogSize getDialogSize() {
        // Wrap content on both axes, unless a subclass returns a fixed size.
        return new DialogMetrics.DialogSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected boolean isFullScreen() {
        return true;
    }

    /** 0: a confirm button and a second choice. */
    protected int getButtonMode() {
        return 0;
    }

    public boolean isTouchOutsideDismissable() {
        return false;
    }

    protected void updateLayout() {
    }

    public void show() {
        // laidOut makes updateLayout run only on the first show, so a later hide and show keeps
        // the layout as it was.
        if (!laidOut) {
            updateLayout();
            laidOut = true;
        }
        dialog.show();
        // onShow runs only after dialog.show has been called.
        onShow();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // A later show reopens the Dialog but skips updateLayout, because laidOut stays true.
        dialog.dismiss();
    }

    protected void onShow() {
    }
}
