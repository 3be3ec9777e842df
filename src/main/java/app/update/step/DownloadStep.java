/*
 * Starts the APK download that a bean describes, and cancels it.
 */
package app.update.step;

import com.common.appupdate.data.UpdateAppBean;

/**
 * Step 3: fetch the new APK.
 */
public interface DownloadStep {
    void downloadApk(UpdateAppBean bean);

    void cancelDownload();
}
