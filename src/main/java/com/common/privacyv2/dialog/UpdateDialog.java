/*
 * The policy-update dialog is a PrivacyDialog whose text is the given update HTML.
 */
package com.common.privacyv2.dialog;

import android.content.Context;

import java.util.List;

/**
 * The policy-update dialog: the update text in place of the privacy text, and the permission
 * items when they are given.
 */
public class UpdateDialog extends PrivacyDialog {

    public UpdateDialog(Context context, boolean cancelable, int underAgeLimitLevel, String updateHtml, List<String> permissionNames, List<PermissionItem> items, ClickListener clickListener) {
        // A non-null updateHtml replaces the asset text and null falls back to it; permissionNames
        // is not passed on.
        super(context, cancelable, underAgeLimitLevel, updateHtml, items, clickListener);
    }
}
