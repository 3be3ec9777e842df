/*
 * Base privacy dialog that wraps a PrivacyAlertDialog and turns its clicks into listener calls.
 * Subclasses call create with their HTML, card type and button texts; create builds the alert
 * through newAlert and exposes its android Dialog. Button clicks go through the overridable
 * onButton. Link clicks are matched against the fixed link constants and reported with index -1.
 * Static helpers build the shared permission-names and age lines. show, isShowing and dismiss all
 * act on the alert, so create must run before any of them.
 */
package com.common.privacyv2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.utils.LogUtils;

import java.util.List;

import lib.core.ui.dialog.BaseDialog;

/**
 * A privacy dialog on a PrivacyAlertDialog: its HTML content with links, a confirm button and a
 * second choice. Buttons and links are handed to the ClickListener as ACTION_* types.
 */
public class PrivacyDialog2 extends BasePrivacyDialog {
    private static final String TAG = "COM-PrivacyDialog2";

    public static final int ACTION_CONFIRM = 1;
    /** The second choice: not allowed, quit. */
    public static final int ACTION_QUIT = 2;
    /** The privacy-policy link. */
    public static final int ACTION_PRIVACY_POLICY = 3;
    /** The user-agreement link. */
    public static final int ACTION_USER_AGREEMENT = 4;
    /** The age-tips link. */
    public static final int ACTION_AGE_TIPS = 999;

    /** Link addresses in the texts; the documents' real addresses are settings. */
    static final String LINK_PRIVACY = "http://privacy.html";
    static final String LINK_AGREEMENT = "http://xieyi.html";
    static final String LINK_AGE = "http://age.html";

    /**
     * Set by create from the alert; null before that.
     */
    public Dialog dialog;
    protected Alert alert;

    protected PrivacyDialog2(Context context, ClickListener clickListener) {
        super(context, clickListener);
    }

    /**
     * Builds the alert; type 1 is the tall card. Null texts keep the layout's 同意 / 不同意; beside
     * a confirm text, a null notAllow text hides the second choice.
     */
    protected void create(String html, int type, String confirm, String notAllow) {
        // Button clicks are routed through onButton, so subclasses can intercept them before the
        // listener sees them.
        alert = newAlert(html, type, confirm, notAllow, new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClicked(int viewId, int which) {
                return onButton(which);
            }

            @Override
            public void onConfirmed() {
                // The alert's onConfirmed is passed on as the listener's onClose.
                clickListener.onClose();
            }
        });
        dialog = alert.getDialog();
    }

    protected Alert newAlert(String html, int type, String confirm, String notAllow, BaseDialog.DialogListener listener) {
        Alert created = new Alert(context, listener, new PrivacyAlertDialog.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                LogUtils.d(TAG, "link " + url);
                // Every link click is reported with index -1. The listener's return value is
                // ignored here, so a link never closes the dialog.
                clickListener.onClick(-1, linkType(url));
            }
        }, html, type);
        if (confirm != null) {
            // With a null confirm the layout's texts stay and notAllow is ignored.
            created.setButtons(confirm, notAllow);
        }
        return created;
    }

    static int linkType(String url) {
        if (LINK_PRIVACY.equals(url)) {
            return ACTION_PRIVACY_POLICY;
        } else if (LINK_AGREEMENT.equals(url)) {
            return ACTION_USER_AGREEMENT;
        } else if (LINK_AGE.equals(url)) {
            return ACTION_AGE_TIPS;
        }
        // Any other address maps to 0, which matches no ACTION_ type.
        return 0;
    }

    protected boolean onButton(int which) {
        // Button 0 maps to ACTION_CONFIRM and every other index to ACTION_QUIT; the listener's
        // answer decides whether the alert closes.
        return clickListener.onClick(which, which == 0 ? ACTION_CONFIRM : ACTION_QUIT);
    }

    /** A line naming the permissions, or "" when there are none. */
    static String permissionNamesLine(List<String> permissionNames) {
        if (permissionNames == null || permissionNames.isEmpty()) {
            return "";
        }
        // Names are joined with 、 after a line break; a list of two names gives one line holding
        // both.
        return "<br>游戏使用的权限：" + TextUtils.join("、", permissionNames);
    }

    /** A line with the age level and its tips link, or "" when the level is not above 0. */
    static String ageLine(int underAgeLimitLevel) {
        // A zero or negative level gives no line, so callers can pass 0 to leave the age tip out.
        if (underAgeLimitLevel <= 0) {
            return "";
        }
        // The line links to the age-tips constant, so a tap on it reports ACTION_AGE_TIPS. For
        // example, level 16 shows the tip for ages 16 and up.
        return "<br><a href=\"" + LINK_AGE + "\">适龄提示：本游戏适合" + underAgeLimitLevel + "岁以上的用户</a>";
    }

    public void showIfHidden() {
        // Calls show only when the alert is not already visible.
        if (!isShowing()) {
            show();
        }
    }

    public boolean isShowing() {
        return alert.isShowing();
    }

    public void show() {
        alert.show();
    }

    public void dismiss() {
        alert.dismiss();
    }

    /**
     * The alert of these dialogs: its card type and its button texts.
     */
    protected static class Alert extends PrivacyAlertDialog {
        /**
         * Returned by getDialogType, so the base layout picks the standard card (0) or the tall
         * card (1).
         */
        private final int type;

        Alert(Context context, BaseDialog.DialogListener listener, LinkClickListener linkClickListener, String content, int type) {
            super(context, listener, linkClickListener, content);
            this.type = type;
        }

        @Override
        public int getDialogType() {
            return type;
        }

        void setButtons(String confirm, String notAllow) {
            confirmButton.setText(confirm);
            if (notAllow == null) {
                // GONE also removes the button's space, leaving the confirm button alone.
                notAllowButton.setVisibility(View.GONE);
            } else {
                notAllowButton.setText(notAllow);
            }
        }
    }
}
