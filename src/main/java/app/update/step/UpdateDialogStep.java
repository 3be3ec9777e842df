/*
 * Shows the upgrade dialog and answers through the callback, then follows the download: its start,
 * its progress with the total size, and the finished file or an error.
 */
package app.update.step;

import app.update.callback.ActionCallback;

import java.io.File;

/**
 * Step 2: the upgrade dialog, which also shows the download's course.
 */
public interface UpdateDialogStep {
    void showUpdateDialog(ActionCallback callback);

    void onDownloadStart();

    void onDownloadProgress(float progress, long totalSize);

    void onDownloadComplete(File file);

    void onError(String error);
}
