/*
 * Drives PrivacyDialogProvider under Robolectric, by default in a zh-CN locale. Between calls the
 * tests change manifest meta-data, the DBTPrivacy preferences, the last-shown time and the
 * package's requested permissions. The showPrivacy helper records the status code the provider
 * hands its delegate. When no code arrives before the call returns, it reports DUE, which these
 * tests treat as the alert being shown. The other tests call the provider's methods directly and
 * check the dialog views and the strings or lists they return.
 */
package com.common.privacyv2.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.common.common.onlineconfig.OnlineConfigManager;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.privacyv2.R;
import com.common.privacyv2.dialog.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the privacy start rests on: when the alert is due, the two-day window, the online
 * policy update, the permission items and the text widths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PrivacyDialogProviderTest {
    /**
     * Chosen so it differs from the codes the provider is seen passing here, 11 and -1.
     */
    private static final int DUE = 100;

    private Application app;
    private Activity activity;
    private PackageInfo packageInfo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the activity can host the dialogs the provider
        // shows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's mutable PackageInfo: edits to its requestedPermissions and metaData are
        // what the package manager then reports.
        packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private Bundle metaData() {
        return packageInfo.applicationInfo.metaData;
    }

    /** The delegate's status when showPrivacy answers at once, or DUE when the alert is due. */
    private int showPrivacy() {
        // A one-element array lets the lambda write the result. It keeps DUE if the delegate is
        // not called before showPrivacy returns.
        final int[] status = {DUE};
        new PrivacyDialogProvider().showPrivacy(activity, (code, desc) -> status[0] = code);
        return status[0];
    }

    private void agree() {
        app.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).commit();
    }

    private void lastShownSecondsAgo(long seconds) {
        // Stored in seconds as a string. A negative argument puts the last-shown time in the
        // future.
        SharedPreferencesUtil.getInstance().setString(app, "PRIVACY_ALERT_LAST_SHOW_TIME_KEY",
                Long.toString(System.currentTimeMillis() / 1000 - seconds));
    }

    @Test
    public void dueOnFirstRunInChina() {
        // On a first run nothing is stored, so the alert is due. AppLocation 1 turns that into
        // status 11, and so does ShowStartActPrivacyDlg false with AppLocation 0.
        assertEquals(DUE, showPrivacy());
        metaData().putInt("AppLocation", 1);
        assertEquals(11, showPrivacy());
        metaData().putInt("AppLocation", 0);
        metaData().putBoolean("ShowStartActPrivacyDlg", false);
        assertEquals(11, showPrivacy());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideChinaOnlyTheOppoChannelIsAsked() {
        // In the en-US locale the answer is 11 until UMENG_CHANNEL holds the one value that makes
        // the alert due.
        assertEquals(11, showPrivacy());
        metaData().putString("UMENG_CHANNEL", "OPPO");
        assertEquals(DUE, showPrivacy());
    }

    @Test
    public void agreedIsNotAskedAgainUnlessPermissionsGrew() {
        agree();
        // Resetting the frequency-control start time and notifying agreement lets the agreed path
        // answer -1 at once. Requesting a permission outside the earlier set then makes the alert
        // due again.
        new PrivacyDialogProvider().resetPermissionFrequencyControlStartTime();
        com.common.privacy.base.helper.PrivacyBaseHelper.notifyPrivacyAgreed();
        assertEquals(-1, showPrivacy());

        packageInfo.requestedPermissions = append(packageInfo.requestedPermissions, "android.permission.ACCESS_FINE_LOCATION");
        assertEquals(DUE, showPrivacy());
    }

    @Test
    public void confirmPageClosedAndReopenedKeepsItsSize() {
        agree();
        lastShownSecondsAgo(60);
        PrivacyDialogProvider provider = new PrivacyDialogProvider();
        provider.showPrivacy(activity, (code, desc) -> { });
        provider.enterConfirmPage(activity, (code, desc) -> { });
        // The latest dialog is the confirm page opened just before, since enterConfirmPage runs
        // after showPrivacy.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView content = confirm.findViewById(R.id.contentT);
        float size = content.getTextSize();
        // Two close and reopen cycles reshow the same Dialog object. The text size checked
        // afterwards shows that reopening does not resize the content again.
        for (int i = 0; i < 2; i++) {
            provider.closeConfirmPage();
            assertFalse(confirm.isShowing());
            provider.reopenConfirmPage();
            assertTrue(confirm.isShowing());
        }
        assertEquals(size, content.getTextSize(), 0f);
    }

    @Test
    public void theWindowLastsTwoWholeDays() {
        // The window holds for 172,795 s but not at exactly 172,800 s. A time in the future is
        // still inside at 86,395 s ahead and no longer at 86,400 s.
        lastShownSecondsAgo(2 * 86400 - 5);
        assertEquals(-1, showPrivacy());
        lastShownSecondsAgo(2 * 86400);
        assertEquals(DUE, showPrivacy());
        // A clock moved back by less than a day still counts as inside.
        lastShownSecondsAgo(-(86400 - 5));
        assertEquals(-1, showPrivacy());
        lastShownSecondsAgo(-86400);
        assertEquals(DUE, showPrivacy());
    }

    @Test
    public void checkPrivacyUpdateOffersOnlyAHigherVersion() {
        // Initialised so the provider reads online config from the "online_config" preferences
        // that putUpdateInfo writes.
        OnlineConfigManager.init(app);
        // With version 3 stored, only version 4 is offered. An equal version and a truncated JSON
        // string both return false without calling back, so shown keeps one entry.
        SharedPreferencesUtil.getInstance().setInt(app, "DBT_PRIVACY_UPDATE_VERSION_KEY", 3);
        final List<String> shown = new ArrayList<>();
        PrivacyDialogProvider provider = new PrivacyDialogProvider();

        putUpdateInfo("{\"version\":4,\"content\":\"新增第三方服务。\"}");
        assertTrue(provider.checkPrivacyUpdate((code, content) -> shown.add(content), null));
        assertEquals(1, shown.size());
        // The offered text is a fixed prefix, then "<br>", then the online content.
        assertTrue(shown.get(0).startsWith("隐私内容出现变更"));
        assertTrue(shown.get(0).endsWith("<br>新增第三方服务。"));

        putUpdateInfo("{\"version\":3,\"content\":\"新增第三方服务。\"}");
        assertFalse(provider.checkPrivacyUpdate((code, content) -> shown.add(content), null));
        putUpdateInfo("{\"version\":");
        assertFalse(provider.checkPrivacyUpdate((code, content) -> shown.add(content), null));
        assertEquals(1, shown.size());
    }

    private void putUpdateInfo(String json) {
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("privacy_update_info", json).commit();
    }

    @Test
    public void permissionItemsMergeTheExtrasAndKeepOnePerIdentifier() {
        // READ_PHONE_STATE and READ_PHONE_NUMBERS share "phone"; the extra WRITE_EXTERNAL_STORAGE
        // and READ_EXTERNAL_STORAGE share "storage"; an undescribed permission is left out.
        packageInfo.requestedPermissions = append(packageInfo.requestedPermissions,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        List<PrivacyDialog.PermissionItem> items = new PrivacyDialogProvider().buildPermissionItems(activity);
        List<String> names = new ArrayList<>();
        for (PrivacyDialog.PermissionItem item : items) {
            names.add(item.name);
        }
        // Only two items survive from the merged permissions, in this order, with storage second.
        assertEquals("[设备信息, 存储]", names.toString());
        assertEquals("读取游戏资源和更新安装包", items.get(1).desc);
    }

    @Test
    public void displayWidthCountsWideCharactersTwice() {
        PrivacyDialogProvider provider = new PrivacyDialogProvider();
        // "ab" counts 2 and the two CJK characters 4, giving 6. The two full-width brackets give
        // 4, one emoji written as a surrogate pair gives 4, and the empty string gives 0.
        assertEquals(6, provider.calcDisplayWidth("ab中文"));
        assertEquals(4, provider.calcDisplayWidth("《》"));
        assertEquals(4, provider.calcDisplayWidth("\uD83D\uDE00"));
        assertEquals(0, provider.calcDisplayWidth(""));
    }

    /**
     * Accepts a null base because requestedPermissions is null when the package requests none. It
     * always returns a new array.
     */
    private static String[] append(String[] base, String... more) {
        List<String> all = new ArrayList<>();
        if (base != null) {
            all.addAll(java.util.Arrays.asList(base));
        }
        all.addAll(java.util.Arrays.asList(more));
        return all.toArray(new String[0]);
    }
}
