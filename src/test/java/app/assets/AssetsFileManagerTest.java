/*
 * Checks under Robolectric how AssetsFileManager serves a config file and unpacks the bundled
 * image zips under the StorageUtils root. readFileContent copies the asset to the root on first
 * use and later reads the stored copy, which writeFileContent replaces and ConfigManager then
 * parses. initLocalImg unpacks each zip once, and a different root needs a fresh readFileContent
 * before it unpacks again.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import ads.config.core.manager.ConfigManager;
import com.renralin.api.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AssetsFileManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mounted external storage is the starting state; the third test unmounts it to make
        // getRootPath answer a different directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void configIsCopiedFromAssetsThenReadFromTheStoredCopy() throws Exception {
        File stored = new File(StorageUtils.getRootPath(), ConfigManager.CONFIG_FILE);
        assertFalse(stored.exists());
        assertEquals("{\"version\":1.0}", AssetsFileManager.readFileContent(app, ConfigManager.CONFIG_FILE));
        assertTrue(stored.exists());

        // The written text holds a line break, and the next read expects it gone, so
        // readFileContent returns the content without newlines.
        AssetsFileManager.writeFileContent(ConfigManager.CONFIG_FILE, "{\"version\":\n2.5}");
        assertEquals("{\"version\":2.5}", AssetsFileManager.readFileContent(app, ConfigManager.CONFIG_FILE));
        assertEquals(2.5, ConfigManager.getInstance().getConfig(app).getVersion(), 0);
    }

    @Test
    public void localZipsUnpackOnceWithTheOtherLanguageWhenOneIsMissing() {
        AssetsFileManager.initLocalImg(app);
        String root = StorageUtils.getRootPath();
        for (String name : new String[]{"ban", "itst", "splash", "feeds"}) {
            // Only the _zh zips ship: the _en folders come from them.
            assertTrue(name, new File(root, name + "_en/img.png").isFile());
            assertTrue(name, new File(root, name + "_zh/img.png").isFile());
        }

        LocalFileUtils.deleteFile(new File(root, "ban_en"));
        // A second call must not unpack again, so the deleted folder stays gone.
        AssetsFileManager.initLocalImg(app);
        assertFalse(new File(root, "ban_en").exists());
    }

    @Test
    public void aChangeOfRootResetsTheUnpackedRecord() throws Exception {
        AssetsFileManager.readFileContent(app, ConfigManager.CONFIG_FILE);
        AssetsFileManager.initLocalImg(app);
        String oldRoot = StorageUtils.getRootPath();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String newRoot = StorageUtils.getRootPath();
        assertNotEquals(oldRoot, newRoot);
        AssetsFileManager.initLocalImg(app);
        // On the new root nothing is unpacked until readFileContent has run there.
        assertFalse(new File(newRoot, "ban_en").exists());

        AssetsFileManager.readFileContent(app, ConfigManager.CONFIG_FILE);
        AssetsFileManager.initLocalImg(app);
        assertTrue(new File(newRoot, "ban_en/img.png").isFile());
    }
}
