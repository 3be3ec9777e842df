/*
 * The first-run privacy dialog builds its HTML from the asset privacy text, an optional permission
 * section and an age line, and shows it on the tall card. Confirm goes straight to the listener as
 * ACTION_CONFIRM. The second choice hides the dialog and shows a separate quit alert: its back
 * button reshows the dialog and its other button reports ACTION_QUIT. isShowing and dismiss cover
 * both alerts, so callers can treat them as one dialog.
 */
package com.common.privacyv2.dialog;

import android.content.Context;

import com.common.privacyv2.config.PrivacyConfig;

import java.util.List;

import lib.core.ui.dialog.BaseDialog;

/**
 * The first-run privacy dialog: the privacy text from the assets, the permission items and the
 * age level. The second choice first shows the quit text; quitting from there is ACTION_QUIT.
 */
public class PrivacyDialog extends PrivacyDialog2 {

    public static class PermissionItem {
        public final String name;
        public final String desc;

        public PermissionItem(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }

    /**
     * Created anew on each second-choice click; null until the first one.
     */
    private Alert quitAlert;

    /**
     * permissionNames are listed by the start-confirm page; here each permission shows as an item
     * with its description.
     */
    public PrivacyDialog(Context context, boolean cancelable, int underAgeLimitLevel, List<String> permissionNames, List<PermissionItem> items, ClickListener clickListener) {
        // Null text makes the protected constructor load the asset privacy text; permissionNames
        // is not used here.
        this(context, cancelable, underAgeLimitLevel, (String) null, items, clickListener);
    }

    /**
     * A null text is the privacy text of the assets: the game one in game mode, else the app one.
     */
    protected PrivacyDialog(Context context, boolean cancelable, int underAgeLimitLevel, String text, List<PermissionItem> items, ClickListener clickListener) {
        super(context, clickListener);
        if (text == null) {
            text = readAsset(PrivacyConfig.gameMode ? "UserPrivacyContent.txt" : "UserPrivacyContentApp.txt");
        }
        // Type 1 picks the tall card, and null button texts keep the layout's defaults. For
        // example, level 12 with no items gives the text followed only by the age line.
        create(text + permissionSection(items) + ageLine(underAgeLimitLevel), 1, null, null);
        // This must follow create, because create is what assigns dialog.
        dialog.setCancelable(cancelable);
    }

    private String permissionSection(List<PermissionItem> items) {
        // Null or empty items add nothing, not even the template.
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder list = new StringBuilder();
        for (PermissionItem item : items) {
            // Each item adds a line break, the name in bold, a full-width colon and then the
            // description.
            list.append("<br><b>").append(item.name).append("</b>：").append(item.desc);
        }
        // The template's {permissions} marker is replaced by the built list; if the template
        // cannot be read, the section is only a line break.
        return "<br>" + readAsset("UserPrivacyTemplate.txt").replace("{permissions}", list);
    }

    @Override
    protected boolean onButton(int which) {
        if (which == 0) {
            return super.onButton(which);
        }
        // Hidden, not dismissed, so coming back shows it as it was.
        dialog.hide();
        quitAlert = newAlert(readAsset("UserPrivacyQuitContent.txt"), 0, "返回", "退出", new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClicked(int viewId, int which) {
                // Button 0 of the quit alert goes back: the hidden privacy dialog is shown again
                // and the quit alert closes.
                if (which == 0) {
                    show();
                    return true;
                }
                // The listener decides. On true the hidden privacy dialog is dismissed too; on
                // false both stay as they are and the quit alert remains up.
                boolean close = clickListener.onClick(which, ACTION_QUIT);
                if (close) {
                    dialog.dismiss();
                }
                return close;
            }

            @Override
            public void onConfirmed() {
            }
        });
        quitAlert.show();
        // Returning false keeps the button handling from closing the privacy dialog; it is only
        // hidden.
        return false;
    }

    @Override
    public boolean isShowing() {
        // Counts as showing while the quit alert is up even though the privacy dialog is hidden,
        // so showIfHidden then does nothing.
        return super.isShowing() || (quitAlert != null && quitAlert.isShowing());
    }

    @Override
    public void dismiss() {
        // Closes the quit alert as well, so it does not stay on screen after its dialog is gone.
        super.dismiss();
        if (quitAlert != null) {
            quitAlert.dismiss();
        }
    }
}
