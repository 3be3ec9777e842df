/*
 * Implements every DownloadListener callback as an empty method, so a subclass overrides only what
 * it needs, as DownloadManager's forwarding listener does.
 */
package com.common.net.filedownload;

import java.util.List;

/**
 * 空的任务下载监听器，需要哪种或者哪些回调就重写哪些
 */
public class EmptyDownloadListener implements DownloadListener {
    @Override
    public void onStart(DownloadTask task) {

    }

    @Override
    public void onAllComplete(List<DownloadTask> tasks) {

    }

    @Override
    public void onSuccess(DownloadTask task) {

    }

    @Override
    public void onFailed(DownloadTask task, String reason) {

    }

    @Override
    public void onProgress(DownloadTask task, long progress, long length) {

    }
}
