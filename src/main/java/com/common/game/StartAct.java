package com.common.game;

import android.os.Bundle;

import com.common.common.act.v2.impl.FinishGuardActivity;
import com.common.common.helper.UpgradeManager;

/**
 * The start page that the controller loads by name. It starts the upgrade config check; then
 * preparing its content hands over to the game page.
 */
public class StartAct extends FinishGuardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeManager.onWelcomeLoadConfig();
        loadContent();
    }
}
