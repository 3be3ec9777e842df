/*
 * Brings the app to its game page for tests that need it running. It builds BaseAgentAct, runs one
 * second of looper time so the start dialog shows, confirms it, and runs 100 ms more for the page
 * switch. It returns the controller so callers can drive later lifecycle steps.
 */
package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.common.common.act.v2.BaseAgentAct;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Test helper: starts the app as the launcher does and confirms the start dialog (the
 * start-confirm page, or the first-run privacy dialog under a CN locale), so the game page shows.
 */
public class StartToGame {
    public static ActivityController<BaseAgentAct> start() {
        ActivityController<BaseAgentAct> ac = Robolectric.buildActivity(BaseAgentAct.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog has been shown, getLatestDialog returns null and this line throws
        // NullPointerException.
        dialog.findViewById(com.common.privacyv2.R.id.alert_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ac;
    }
}
