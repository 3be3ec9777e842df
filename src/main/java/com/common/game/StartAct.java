/*
 * Runs the privacy flow as soon as the page is created and routes on its status: quit the app,
 * show the confirm page, or load the upgrade config and then the content.
 */
package com.common.game;

import android.os.Bundle;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.impl.FinishGuardActivity;
import com.common.common.helper.UpgradeManager;
import com.common.common.managers.PrivacyDelegate;
import com.common.privacyv2.provider.PrivacyDialogProvider;
import com.common.route.privacy.PrivacyProvider;

/**
 * The start page that the controller loads by name. It asks for privacy first, then starts the
 * upgrade config check; preparing its content hands over to the game page.
 */
public class StartAct extends FinishGuardActivity {
    /**
     * One provider serves both the privacy dialog and the confirm page.
     */
    private final PrivacyProvider privacyProvider = new PrivacyDialogProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPrivacy();
    }

    /**
     * Privacy first: 0 quits the app; 1, 11 and -1 go on to the start-confirm page; 12 and 13
     * go on to the upgrade check and the content.
     */
    private void checkPrivacy() {
        privacyProvider.showPrivacy(getAct(), new PrivacyDelegate() {
            @Override
            public void onComplete(int status, String desc) {
                if (status == 0) {
                    UserAppHelper.getInstance().doAppExit();
                } else if (status == 1 || status == 11 || status == -1) {
                    // The same delegate is passed again, so the confirm page's result comes back
                    // through this onComplete and is routed anew.
                    privacyProvider.enterConfirmPage(getAct(), this);
                } else {
                    // Every other status, including ones not listed above, takes this path; the
                    // upgrade config load starts before loadContent.
                    UpgradeManager.onWelcomeLoadConfig();
                    loadContent();
                }
            }
        });
    }
}
