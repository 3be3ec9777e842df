/*
 * Contract for the module that runs the start-up privacy step. It shows the privacy or update
 * dialog and the start-confirm page, reports results to a PrivacyDelegate, and controls permission
 * alerts and their frequency limit.
 */
package com.common.route.privacy;

import android.content.Context;

import com.common.common.managers.PrivacyDelegate;

/**
 * The privacy step of the start: the first-run dialog, the policy-update dialog and the
 * start-confirm page. The result goes to the PrivacyDelegate.
 */
public interface PrivacyProvider {
    void showPrivacy(Context context, PrivacyDelegate delegate);

    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void reopenConfirmPage();

    void closeConfirmPage();

    void onDestroy();

    void enablePermissionAlert();

    void emptyPermissionFrequencyControl();

    void resetPermissionFrequencyControlStartTime();

    /** The provider's version. */
    String getPrivacyVersion();

    boolean isAgreePrivacy();
}
