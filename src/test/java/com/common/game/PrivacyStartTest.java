/*
 * Drives BaseAgentAct through its privacy steps on Robolectric's paused main looper. Each test
 * reads what it needs from the dialogs: the content text, the clickable spans and the button
 * clicks. It then checks the page held by the AgentActController singleton, the stored agreement
 * flag and the intents started by the links. The helpers share one pattern: build or click, then
 * advance looper time so posted work runs before the next assert. shownDialog fails the test at
 * once if the expected dialog is not showing.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.common.common.act.v2.AgentActController;
import com.common.common.act.v2.BaseAgentAct;
import com.common.privacyv2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start under a CN locale, as the launcher runs it: the privacy step before the game page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PrivacyStartTest {

    /**
     * Builds a fresh activity on each call, while the controller singleton and the
     * SharedPreferences carry over within a test, so a second call sees what the first one stored.
     */
    private Activity start() {
        Activity activity = Robolectric.buildActivity(BaseAgentAct.class).setup().get();
        // One second of looper time lets delayed start-up work post and show the first dialog.
        idle(1000);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog was ever shown and also when the latest one has already been
        // dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static String content(Dialog dialog) {
        // toString drops any spans; the test that needs the links reads the Spanned text directly.
        return ((TextView) dialog.findViewById(R.id.contentT)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // 100 ms of looper time lets the dismissal and page switch posted by the click run before
        // the caller asserts.
        idle(100);
    }

    @Test
    public void agreeGoesToTheGameAndTheNextStartToTheConfirmPage() {
        start();
        Dialog privacy = shownDialog();
        String text = content(privacy);
        // The text goes in as the assert message, so a failure prints what the dialog actually
        // said.
        assertTrue(text, text.contains("《隐私政策》") && text.contains("《用户协议》"));
        assertTrue(text, text.contains("设备信息：") && text.contains("存储："));

        click(privacy, R.id.alert_confirm);
        assertFalse(privacy.isShowing());
        assertTrue(AgentActController.getInstance().getCurrentPage() instanceof GameAct);
        Application app = RuntimeEnvironment.getApplication();
        // Agreeing stores the flag in the DBTPrivacy preferences; the second start below relies on
        // it.
        assertTrue(app.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).getBoolean("alreadyAgreeFlag", false));

        // The next start asks no more; the start-confirm page comes before the game page.
        start();
        // This time the dialog is the start-confirm one, and the page stays StartAct until it is
        // confirmed.
        Dialog confirm = shownDialog();
        assertTrue(content(confirm).contains("健康生活"));
        assertTrue(content(confirm).contains("游戏使用的权限：设备信息"));
        assertTrue(AgentActController.getInstance().getCurrentPage() instanceof StartAct);
        click(confirm, R.id.alert_confirm);
        assertFalse(confirm.isShowing());
        assertTrue(AgentActController.getInstance().getCurrentPage() instanceof GameAct);
    }

    @Test
    public void quitEndsTheApp() {
        Activity activity = start();
        Dialog privacy = shownDialog();
        // Refusing opens a second, quit dialog; its confirm button leads back and its refuse
        // button ends the app.
        click(privacy, R.id.alert_notAllow);
        Dialog quit = shownDialog();
        assertTrue(content(quit).contains("无法继续使用"));
        click(quit, R.id.alert_confirm);
        // Confirming the quit dialog returns to the privacy dialog, which was never dismissed, and
        // the activity keeps running.
        assertTrue(privacy.isShowing());
        assertFalse(activity.isFinishing());

        click(privacy, R.id.alert_notAllow);
        quit = shownDialog();

        // A second refusal through the quit dialog finishes the activity, and the page never moves
        // past StartAct.
        click(quit, R.id.alert_notAllow);
        assertTrue(activity.isFinishing());
        assertTrue(AgentActController.getInstance().getCurrentPage() instanceof StartAct);
    }

    @Test
    public void theLinksOpenTheirDocumentsAndTheAgeTips() {
        start();
        TextView content = shownDialog().findViewById(R.id.contentT);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The three spans come in text order: the privacy policy, the user agreement and the age
        // tip.
        assertEquals(3, links.length);
        Application app = RuntimeEnvironment.getApplication();
        links[0].onClick(content);
        // getNextStartedActivity removes intents in the order they were started, so each read must
        // follow its own click.
        Intent policy = shadowOf(app).getNextStartedActivity();
        links[1].onClick(content);
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://127.0.0.1:18084/privacy.html", policy.getDataString());
        assertEquals("http://127.0.0.1:18084/agreement.html", agreement.getDataString());

        // The third link is the age tip of the game's UnderAgeLimitLevel.
        assertTrue(text.toString().contains("12岁以上"));
        links[2].onClick(content);
        idle(100);
        // The age tip opens a platform AlertDialog, not another privacy-layout dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }

    @Test
    public void aPrivacyUpdateInTheOnlineConfigShowsTheUpdateDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so a returning user is in place before the activity reads
        // the flag.
        app.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).commit();
        com.common.common.onlineconfig.OnlineConfigManager.init(app);
        // The pending update is planted as cached online config: a JSON with a version and a
        // content string that the dialog is expected to quote.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit()
                .putString("privacy_update_info", "{\"version\":2,\"content\":\"第三方服务清单已更新。\"}").commit();

        start();
        Dialog update = shownDialog();
        // The update dialog opens with a fixed heading and then quotes the content from the
        // config.
        assertTrue(content(update).startsWith("隐私内容出现变更"));
        assertTrue(content(update).contains("第三方服务清单已更新。"));
        click(update, R.id.alert_confirm);
        assertTrue(AgentActController.getInstance().getCurrentPage() instanceof GameAct);
    }
}
