/*
 * Handles what follows the user's acceptance of the privacy terms, and opens the privacy-policy
 * and user-agreement pages. Both open methods read their address from the app configuration, with
 * an empty string as the default. They then share one private path that hands the address to any
 * activity able to view it.
 */
package com.common.privacy.base.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.LogUtils;

/**
 * What follows the user's agreement, and the two documents: their addresses are the settings
 * PrivacyPolicyUrl and UserAgreementUrl, opened with an ACTION_VIEW intent.
 */
public class PrivacyBaseHelper {
    private static final String TAG = "COM-PrivacyBaseHelper";
    static final String KEY_PRIVACY_POLICY_URL = "PrivacyPolicyUrl";
    static final String KEY_USER_AGREEMENT_URL = "UserAgreementUrl";

    /**
     * The permissions the user has now agreed to are recorded, so that a later need for more
     * counts as a permission upgrade.
     */
    public static void notifyPrivacyAgreed() {
        LogUtils.d(TAG, "notifyPrivacyAgreed");
        // The save uses the current application context rather than a caller's activity, so it can
        // run from any point after agreement.
        PermissionHelper.saveAgreedPermissions(UserAppHelper.curApp());
    }

    public static void openPrivacyPolicy(Activity activity) {
        openDocument(activity, ConfigHelper.getString(KEY_PRIVACY_POLICY_URL, ""));
    }

    public static void openUserAgreement(Activity activity) {
        openDocument(activity, ConfigHelper.getString(KEY_USER_AGREEMENT_URL, ""));
    }

    private static void openDocument(Activity activity, String url) {
        // An unset setting reads as "" and ends here with an error log, so no intent with an empty
        // URI is ever started.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "no document address set");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // A device with no app for the address only logs the failure; the caller is not told
            // whether a page opened.
            LogUtils.e(TAG, "no viewer for " + url);
        }
    }
}
