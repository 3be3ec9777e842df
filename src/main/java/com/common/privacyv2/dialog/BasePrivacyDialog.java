/*
 * Common base of the privacy dialogs: it holds the context and the choice listener that every
 * subclass reports to, and a helper that loads bundled asset texts without throwing.
 */
package com.common.privacyv2.dialog;

import android.content.Context;

import com.common.common.utils.AssetsUtil;
import com.common.common.utils.LogUtils;


/**
 * Base of the privacy dialogs: the context, the listener that is told of each choice, and the
 * texts that ship in the assets.
 */
public abstract class BasePrivacyDialog {
    private static final String TAG = "COM-BasePrivacyDialog";

    public interface ClickListener {
        /**
         * index is the button (0 confirm, 1 the second choice) or -1 for a link; type is one of
         * the PrivacyDialog2.ACTION_* types, the age tips included. Returning true closes the
         * dialog.
         */
        boolean onClick(int index, int type);

        /** The dialog was closed by a choice. */
        void onClose();
    }

    protected final Context context;
    protected final ClickListener clickListener;

    protected BasePrivacyDialog(Context context, ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * The asset's text, or "" when it cannot be read.
     */
    protected String readAsset(String name) {
        try {
            // Trimming drops leading and trailing whitespace, so texts joined after this one start
            // with no stray blank space.
            return AssetsUtil.readText(context, name).trim();
        } catch (Exception e) {
            LogUtils.e(TAG, "read " + name + " error " + e.getMessage());
            return "";
        }
    }
}
