/*
 * Reads the ads config and its backup from their JSON files and parses each into an AdsConfig with
 * Gson. Both getters share one read path, so either one gives null instead of throwing, and the
 * single shared instance keeps no state.
 */
package ads.config.core.manager;

import android.content.Context;
import android.text.TextUtils;

import ads.config.core.manager.model.AdsConfig;
import app.assets.AssetsFileManager;
import com.common.common.utils.LogUtils;
import com.google.gson.Gson;

/**
 * The ads config and its backup, each a JSON file read through AssetsFileManager: the stored copy
 * under the storage root, copied from assets on first read. The app ships the config file; the
 * backup exists only once written there. A missing or unreadable file gives null.
 */
public class ConfigManager {
    private static final String TAG = "COM-AdsConfigManager";
    public static final String CONFIG_FILE = "ads_config.json";
    public static final String BACKUP_CONFIG_FILE = "ads_config_backup.json";

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public AdsConfig getConfig(Context context) {
        return read(context, CONFIG_FILE);
    }

    public AdsConfig getBackupConfig(Context context) {
        return read(context, BACKUP_CONFIG_FILE);
    }

    /**
     * Empty or null content returns null before parsing. Every exception, malformed JSON included,
     * is logged with the file name and also returns null.
     */
    private AdsConfig read(Context context, String fileName) {
        try {
            String content = AssetsFileManager.readFileContent(context, fileName);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return new Gson().fromJson(content, AdsConfig.class);
        } catch (Exception e) {
            LogUtils.d(TAG, "read " + fileName + " e : " + e);
            return null;
        }
    }
}
