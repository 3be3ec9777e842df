/*
 * Checks the upgrade rules class by class, without the full start: UpgradeProviderImpl's answers
 * to showUpgradeDialog, the MD5 check and file naming in UpdateCommonUtils, and
 * DownloadColleague's resume and errors as seen by a recording UpdateController. The config server
 * helpers and waitFor come from UpgradeFlowTest, and tearDown stops whatever server a test
 * started.
 */
package app.update;

import static app.update.UpgradeFlowTest.serve;
import static app.update.UpgradeFlowTest.setRemoteCfg;
import static app.update.UpgradeFlowTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.common.appupdate.data.UpdateAppBean;
import com.common.standin.RemoteConfigServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.update.callback.ActionCallback;
import app.update.callback.ClickStateCallback;
import app.update.check.UpdateController;
import app.update.colleague.DownloadColleague;
import app.update.download.UpdateCommonUtils;
import app.update.provider.UpgradeProviderImpl;

/**
 * The rules the upgrade rests on: the provider's answers by state, the downloaded-APK check, the
 * APK file's name, and the download's resume and failure.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds an UpdateAppBean from JSON with Gson, so each case names only the fields it needs.
     */
    private static UpdateAppBean bean(String json) {
        return new Gson().fromJson(json, UpdateAppBean.class);
    }

    @Test
    public void providerAnswersFirstCallAtOnceAndLaterCallsWhenTheConfigArrives() throws Exception {
        server = serve(tmp.getRoot(), "{\"update\":false}");
        UpgradeProviderImpl provider = new UpgradeProviderImpl();
        List<String> answers = new ArrayList<>();
        // The load starts before any call, and the first showUpgradeDialog answers 1 at once while
        // the config is still on its way.
        provider.onWelcomeLoadConfig();

        provider.showUpgradeDialog(id -> answers.add("first:" + id));
        assertEquals(Arrays.asList("first:1"), answers);
        provider.showUpgradeDialog(id -> answers.add("second:" + id));
        assertEquals("an unknown state keeps a later call waiting", 1, answers.size());

        // The update:false config answers the held callback with 0, and any later call gets 0 at
        // once.
        waitFor(() -> answers.size() == 2);
        assertEquals(Arrays.asList("first:1", "second:0"), answers);
        provider.showUpgradeDialog(id -> answers.add("third:" + id));
        assertEquals("third:0", answers.get(2));
    }

    @Test
    public void providerAnswersNoUpgradeAtOnceWhenSwitchedOffOrAbroad() {
        // Points remotecfg at a local address with no config server behind it; both answers below
        // are checked without waiting.
        setRemoteCfg("http://127.0.0.1:9");
        Application app = RuntimeEnvironment.getApplication();
        // DoConfigSwitch set to 0 in the online_config preferences is the first case.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("DoConfigSwitch", "0").commit();
        List<Integer> answers = new ArrayList<>();
        UpgradeProviderImpl off = new UpgradeProviderImpl();
        off.onWelcomeLoadConfig();
        off.showUpgradeDialog(answers::add);

        // The switch is cleared before the second case, so only the AppLocation value 1 differs
        // for the second provider.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("AppLocation", 1);
        UpgradeProviderImpl abroad = new UpgradeProviderImpl();
        abroad.onWelcomeLoadConfig();
        abroad.showUpgradeDialog(answers::add);
        // Both answers are 0 and came synchronously, since no waitFor runs between the calls and
        // this check.
        assertEquals(Arrays.asList(0, 0), answers);
    }

    @Test
    public void apkCountsAsDownloadedOnlyWhenItsMd5Matches() throws Exception {
        byte[] data = "apk bytes".getBytes();
        // %032x keeps leading zero digits, so the hex string is always 32 characters long.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        // The expected value is uppercased, so the comparison must ignore case.
        UpdateAppBean match = bean("{\"apkFileUrl\":\"http://h/d/game.apk\",\"newMd5\":\"" + md5.toUpperCase() + "\"}");
        Files.write(UpdateCommonUtils.getApkFile(match).toPath(), data);

        assertTrue(UpdateCommonUtils.isApkDownloaded(match));
        // A different hash, no hash, or another file name (other.apk is never written) all count
        // as not downloaded.
        assertFalse(UpdateCommonUtils.isApkDownloaded(bean("{\"apkFileUrl\":\"http://h/d/game.apk\",\"newMd5\":\"00ff\"}")));
        assertFalse(UpdateCommonUtils.isApkDownloaded(bean("{\"apkFileUrl\":\"http://h/d/game.apk\"}")));
        assertFalse(UpdateCommonUtils.isApkDownloaded(bean("{\"apkFileUrl\":\"http://h/d/other.apk\",\"newMd5\":\"" + md5 + "\"}")));
    }

    @Test
    public void apkFileIsNamedAfterTheUrlOrTemp() {
        // Spaces are dropped from the URL's last segment; a URL that does not end in .apk, even
        // one with .apk before a query, gives temp.apk.
        assertEquals("gamev2.apk", UpdateCommonUtils.getApkFileName(bean("{\"apkFileUrl\":\"http://h/dl/game v2.apk\"}")));
        assertEquals("temp.apk", UpdateCommonUtils.getApkFileName(bean("{\"apkFileUrl\":\"http://h/get?id=3\"}")));
        assertEquals("temp.apk", UpdateCommonUtils.getApkFileName(bean("{\"apkFileUrl\":\"http://h/game.apk?x=1\"}")));
        // A bare name with no scheme or host still maps to that name in the download directory.
        assertEquals(new File(UpdateCommonUtils.getApkDownloadDir(), "game.apk"),
                UpdateCommonUtils.getApkFile(bean("{\"apkFileUrl\":\"game.apk\"}")));
    }

    /** Records what the download step reports to the mediator. */
    static class Recorder implements UpdateController {
        /**
         * Volatile because DownloadColleague reports from another thread while the test thread
         * polls these fields in waitFor.
         */
        volatile File done;
        volatile String error;
        volatile float progress;

        public void requestUpdate(ClickStateCallback callback) { }
        public void showUpdateDialog(ActionCallback callback) { }
        public void onDownloadStart() { }
        public void onDownloadProgress(float p, long totalSize) { progress = p; }
        public void onDownloadComplete(File file) { done = file; }
        public void onError(String e) { error = e; }
        public void downloadApk(UpdateAppBean bean) { }
        public void cancelDownload() { }
        public void installApk(File file) { }
        public void setUpdateBean(UpdateAppBean bean) { }
        public UpdateAppBean getUpdateBean() { return null; }
        public boolean isDialogShowing() { return false; }
        public boolean isDownloadCancelled() { return false; }
    }

    @Test
    public void downloadResumesWithRangeAndReportsErrors() throws Exception {
        byte[] apk = new byte[30000];
        // A fixed seed gives the same 30000 random bytes every run.
        new java.util.Random(7).nextBytes(apk);
        Files.write(new File(tmp.getRoot(), "new.apk").toPath(), apk);
        File json = tmp.newFile("c.json");
        Files.write(json.toPath(), "{\"data\":{}}".getBytes());
        server = RemoteConfigServer.start(0, json);
        // The test expects the server to hand out files under /apk/ from the folder of its JSON,
        // where new.apk was written.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/";

        UpdateAppBean bean = bean("{\"apkFileUrl\":\"" + base + "new.apk\"}");
        File target = UpdateCommonUtils.getApkFile(bean);
        // The first 12345 bytes are already on disk, so the download continues from there; the
        // finished file must equal the whole APK and progress must reach 100.
        Files.write(target.toPath(), Arrays.copyOf(apk, 12345));
        Recorder resumed = new Recorder();
        new DownloadColleague(resumed).downloadApk(bean);
        waitFor(() -> resumed.done != null || resumed.error != null);
        assertNull(resumed.error);
        assertEquals(target, resumed.done);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(100f, resumed.progress, 0.001f);

        Recorder missing = new Recorder();
        // A file the server does not have ends in onError, never in onDownloadComplete.
        new DownloadColleague(missing).downloadApk(bean("{\"apkFileUrl\":\"" + base + "missing.apk\"}"));
        waitFor(() -> missing.error != null);
        assertNull(missing.done);

        Recorder noUrl = new Recorder();
        // With no URL the error (the configured APK download address is empty) is reported
        // synchronously, before downloadApk returns.
        new DownloadColleague(noUrl).downloadApk(bean("{}"));
        assertEquals("配置的APK下载地址为空！", noUrl.error);
    }
}
