package com.common.net.filedownload;

import java.util.List;

/**
 * 下载任务监听接口
 */
public interface DownloadListener {
    /**
     * 开始下载
     *
     * @param task 任务实例
     */
    void onStart(DownloadTask task);
    /**
     * 全部的线程都执行完成
     *
     * @param downloadTaskArrayList 包含成功或者失败的任务的数组集合
     */
    void onAllComplete(List<DownloadTask> downloadTaskArrayList);

    /**
     * 下载成功
     *
     * @param task 任务实例
     */
    void onSuccess(DownloadTask task);
    /**
     * 下载失败
     *
     * @param task      任务实例
     * @param message 失败原因
     */
    void onFailed(DownloadTask task, String message);

    /**
     * 下载进度变化
     *
     * @param task         任务实例
     * @param progress 已下载长度
     * @param length   总长度
     */
    void onProgress(DownloadTask task, long progress, long length);
}
