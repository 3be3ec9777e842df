/*
 * Receives the download lifecycle: the start, progress from 0 to 100 with the total size, the
 * finished file, or an error message.
 */
package app.update.callback;

import java.io.File;

public interface DownloadListener {

    /**
     * 下载开始
     */
    void onStart();


    /**
     * 下载过程
     *
     * @param progress 进度
     * @param fileSize 文件尺寸
     */
    void onProgressChanged(float progress, long fileSize);


    /**
     * 文件已下载
     *
     * @param apkFile apkFile
     */
    void onFileDownloaded(File apkFile);


    /**
     * 下载出错
     *
     * @param error 错误信息
     */
    void onError(String error);

}
