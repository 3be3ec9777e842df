package com.common.net.filedownload;

/**
 * 下载任务的状态
 */
public enum DownloadStatus {
    /**
     * 下载中
     */
    DOWNLOADING,
    /**
     * 下载失败
     */
    DOWNLOAD_FAILED,
    /**
     * 下载成功
     */
    DOWNLOAD_SUCCESS
}
