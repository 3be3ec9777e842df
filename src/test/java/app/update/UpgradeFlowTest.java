/*
 * Drives the app's start end to end under Robolectric against a local config server and local APK
 * servers, then checks the upgrade dialog's text, the download, the install Intent, cancelling,
 * retry after failure and the first-scene chain's task order. serve and offerApkAt write a config
 * JSON, start RemoteConfigServer on a free port and put its address in the remotecfg metadata.
 * waitFor then pumps the main looper until answers posted from worker threads arrive. setUp clears
 * static state left by earlier tests so each StartToGame.start() begins fresh, and tearDown stops
 * the config server.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.common.appupdate.view.UpdateProgressBar;
import com.common.common.helper.UpgradeManager;
import com.common.game.StartToGame;
import com.common.standin.RemoteConfigServer;
import com.common.update.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.update.dialog.UpdateDialog;
import app.update.download.UpdateCommonUtils;

/**
 * The start as the app runs it: StartAct's config check against the config server stand-in, then
 * GameAct's first-scene chain and the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {
    /**
     * The exact log message that marks the end of the first-scene task chain (all tasks finished);
     * logged() compares messages by equality.
     */
    static final String CHAIN_DONE = "所有任务执行完毕";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    byte[] apk;

    @Before
    public void setUp() throws Exception {
        // UpgradeManager keeps its provider in a static field, so it is nulled to keep an earlier
        // test's provider out of this one.
        Field provider = UpgradeManager.class.getDeclaredField("provider");
        provider.setAccessible(true);
        provider.set(null, null);
        // FileProvider keeps each authority's roots for the process; each test has its own dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // logged() scans every captured log, so old entries would make CHAIN_DONE look already
        // written.
        ShadowLog.clear();
        // 20000 bytes whose values are i*31 cut to a byte, so the content varies and a wrong
        // offset or a short copy fails the byte comparisons.
        apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        // Placed in the folder where serve() writes config.json, whose apkFile field names this
        // file.
        Files.write(new File(tmp.getRoot(), "new.apk").toPath(), apk);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the config stand-in with the given "data" and points the remotecfg setting at it. */
    static HttpServer serve(File dir, String data) throws Exception {
        // The config answer wraps data with code 0 and apkFile new.apk, the file setUp wrote into
        // the same folder.
        File json = new File(dir, "config.json");
        Files.write(json.toPath(), ("{\"code\":0,\"apkFile\":\"new.apk\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which getAddress() then reads back for the URL.
        HttpServer server = RemoteConfigServer.start(0, json);
        setRemoteCfg("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Starts the config stand-in offering 2.0.0, whose APK is at apkUrl. */
    HttpServer offerApkAt(String apkUrl) throws Exception {
        File json = tmp.newFile();
        // The offer names the APK by a full URL on another server, so each test controls how the
        // download behaves.
        Files.write(json.toPath(), ("{\"data\":{\"update\":true,\"newVersion\":\"2.0.0\",\"normalAlertStyle\":true,"
                + "\"apkFileUrl\":\"" + apkUrl + "\"}}").getBytes(StandardCharsets.UTF_8));
        HttpServer server = RemoteConfigServer.start(0, json);
        setRemoteCfg("http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void setRemoteCfg(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // The remotecfg value lives in the application's meta-data bundle, edited here through the
        // shadow package manager's mutable package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("remotecfg", url);
    }

    /** Runs the main looper until the condition holds; answers come from worker threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a looper idle plus a 10 ms sleep, about five seconds before the
        // timeout assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted after the last check, so callers see the main
        // thread's work finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void forcedUpgradeShowsDialogDownloadsInstallsAndExits() throws Exception {
        // A forced update with a title, two info lines, a size and an update time, each checked in
        // the dialog below.
        server = serve(tmp.getRoot(), "{\"update\":true,\"newVersion\":\"2.0.0\",\"forceUpdate\":true,"
                + "\"normalAlertStyle\":true,\"newUpdateTitle\":\"大版本\",\"newUpdateInfo\":[\"新关卡\",\"新角色\"],"
                + "\"newUpdateFileSize\":\"20KB\",\"newUpdateTime\":\"2026-12-01\"}");
        Application app = RuntimeEnvironment.getApplication();
        // An activity accepting ACTION_VIEW of the APK mime type gives the install Intent a
        // handler.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        Activity host = StartToGame.start().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("大版本", text(dialog, R.id.tv_update_dialog_title));
        assertEquals("V2.0.0", text(dialog, R.id.tv_version_name));
        // Two newUpdateInfo entries give two rows in the list.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.tv_update_dialog_rv)).getChildCount());
        assertEquals("安装包大小：20KB", text(dialog, R.id.tv_package_size));
        assertEquals("更新时间：2026-12-01", text(dialog, R.id.tv_package_update_time));
        // With forceUpdate the left button offers exiting the game (退出游戏).
        assertEquals("退出游戏", text(dialog, R.id.bt_left));

        // The right button starts the download; its label turns to install update (安装更新) once the
        // file is complete, with the bar at 100.
        dialog.findViewById(R.id.bt_right).performClick();
        UpdateProgressBar bar = dialog.findViewById(R.id.npb_update_progress);
        waitFor(() -> "安装更新".equals(text(dialog, R.id.bt_right)));
        assertEquals(100, bar.getProgress());
        // The install Intent carries a content URI from the game's FileProvider authority, and
        // reading it back through the ContentResolver must return exactly the served bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.common.game.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/new.apk"));
        try (java.io.InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }

        // While the forced dialog is up the chain has not finished; the exit choice closes it,
        // lets the chain end and finishes the host activity.
        assertFalse(logged(CHAIN_DONE));
        dialog.findViewById(R.id.bt_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(logged(CHAIN_DONE));
        assertTrue(host.isFinishing());
    }

    @Test
    public void stoppingTheDownloadInstallsNothing() throws Exception {
        // The slow server sends 6000 of the 20000 bytes, 30 percent, then blocks up to five
        // seconds on this latch, so the test can stop the download mid-file.
        CountDownLatch stopped = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, 6000);
                out.flush();
                stopped.await(5, TimeUnit.SECONDS);
                out.write(apk, 6000, apk.length - 6000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        slow.start();
        server = offerApkAt("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.apk");
        try {
            StartToGame.start();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.bt_right).performClick();
            UpdateProgressBar bar = dialog.findViewById(R.id.npb_update_progress);
            // Progress reaches 30 only after the first 6000 bytes, so the stop click lands while
            // the rest is held back.
            waitFor(() -> bar.getProgress() >= 30);
            // During a download the left button reads stop update (停止更新).
            assertEquals("停止更新", text(dialog, R.id.bt_left));
            dialog.findViewById(R.id.bt_left).performClick();
            // Releasing the server after the click lets the stream end, so only the cancel decides
            // that nothing is installed.
            stopped.countDown();
            waitFor(() -> "已取消下载".equals(ShadowToast.getTextOfLatestToast()));
            // The pause and idle give a late completion callback time to post an install Intent,
            // which must not appear.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // After a cancel the dialog stays open, the right button is back to download update
            // (下载更新) and the bar is hidden.
            assertEquals("下载更新", text(dialog, R.id.bt_right));
            assertEquals(View.GONE, bar.getVisibility());
            assertTrue(dialog.isShowing());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void failedDownloadRestartsWhenTheNetworkReturnsAndAnIgnoredRangeRewritesTheFile() throws Exception {
        // An earlier try left the first 6000 bytes. This server fails once, then ignores Range.
        AtomicInteger requests = new AtomicInteger();
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/full.apk", exchange -> {
            if (requests.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
        });
        files.start();
        server = offerApkAt("http://127.0.0.1:" + files.getAddress().getPort() + "/full.apk");
        // The old bytes sit where the download writes, so the download finds 6000 bytes already
        // present.
        File partial = new File(UpdateCommonUtils.getApkDownloadDir(), "full.apk");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(apk, 6000));
        try {
            StartToGame.start();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.bt_right).performClick();
            // The 500 answer ends the first try with the download-failed toast.
            waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

            // A connectivity broadcast restarts the download, and the second request gets the
            // whole file with status 200.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> "安装更新".equals(text(dialog, R.id.bt_right)));
            // Exactly two requests: the failed one and the one after the broadcast.
            assertEquals(2, requests.get());
            // The 200 answer ignores Range, so the file must hold the APK once, not the 6000 old
            // bytes followed by all 20000.
            assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void chainRunsInOrderRetriesAndEndsWithoutUpgrade() throws Exception {
        // Two rounds: a config saying no update, then the same address with the server stopped, so
        // the config request fails.
        String[] configs = {"{\"update\":false}", null};
        for (String config : configs) {
            ShadowLog.clear();
            Field provider = UpgradeManager.class.getDeclaredField("provider");
            provider.setAccessible(true);
            provider.set(null, null);
            if (config != null) {
                server = serve(tmp.getRoot(), config);
            } else {
                server.stop(0);   // a failing server: nothing listens at the address any more
                server = null;
            }
            StartToGame.start();
            waitFor(() -> logged(CHAIN_DONE));

            List<String> tasks = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Only the first of consecutive entries with the same tag is kept, giving each
                // task once in run order.
                if (item.tag.startsWith("GameTask-") && (tasks.isEmpty() || !tasks.get(tasks.size() - 1).equals(item.tag))) {
                    tasks.add(item.tag);
                }
            }
            assertEquals("[GameTask-PermissionCheckInterceptor, GameTask-CertificationCheckInterceptor, "
                    + "GameTask-PayGameFirstSceneInterceptor, GameTask-UpgradeShowInterceptor, "
                    + "GameTask-FirstSceneChain]", tasks.toString());
            // The message reads that the upgrade config result was not obtained, and it must
            // appear in both rounds.
            assertTrue("first call answers 1 and appends a retry", logged("升级配置结果未获取到"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Neither round may leave an upgrade dialog showing.
            assertTrue(dialog == null || !dialog.isShowing());
        }
    }
}
