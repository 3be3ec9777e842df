/*
 * Downloads one task's URL into a local file on the thread that runs it, resuming from the bytes
 * already on disk. run first asks the server for the length and skips the transfer when the local
 * file already has that length; otherwise it requests the rest with a Range header and appends it
 * in 4 KiB chunks, reporting progress after each one. cancel only sets a flag that run checks
 * between steps and after every chunk. Success or failure is reported once, in the finally block;
 * a cancelled run reports neither.
 */
package com.common.net.filedownload;

import android.os.Build;
import android.text.TextUtils;

import com.common.net.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载线程
 */
public class DownloadRunnable implements Runnable {
    /**
     * 日志TAG
     */
    private String logTag = "FileDownloader-"+"DownloadRunnable";
    /**
     * HttpURLConnection实例,用于取消下载时关闭连接
     */
    private HttpURLConnection connection = null;
    /**
     * 下载的任务
     */
    private final DownloadTask task;
    /**
     * 是否已取消
     */
    private volatile boolean cancelled = false;
    /**
     * 是否运行中
     */
    private final AtomicBoolean running;
    /**
     * 结果
     */
    private Boolean downloadResult = null;
    /**
     * 失败原因
     */
    private String failureReason = null;
    /**
     * 保存的本地路径
     */
    private String savePath;

    public DownloadRunnable(DownloadTask task) {
        this.task = task;
        // Starts as true and is cleared only in run's finally block, so isRunning is also true for
        // a runnable that has not started yet.
        running = new AtomicBoolean(true);
        if (!TextUtils.isEmpty(task.getTag())) {
            logTag = "FileDownloader-" + task.getTag();
        }
    }

    /**
     * 准备
     */
    private void prepare() {
        if (task.getListener() != null) {
            task.getListener().onStart(task);
        }
        //修改任务状态
        task.setDownloadStatus(DownloadStatus.DOWNLOADING);
        // With the directory flag, the file name is appended to the path; otherwise the path
        // already names the file.
        if (task.isPathAsDirectory()) {
            this.savePath = task.getPath() + File.separator + task.getFilename();
        } else {
            this.savePath = task.getPath();
        }
    }

    /**
     * 回调进度
     *
     * @param progress 已下载长度
     * @param length   总长度
     */
    private void notifyProgress(long progress, long length) {
        if (task.getListener() != null) {
            task.getListener().onProgress(task, progress, length);
        }
    }

    /**
     * 下载失败
     *
     * @param message 失败原因
     */
    private void notifyFailed(String message) {
        if (task.getListener() != null) {
            task.getListener().onFailed(task, message);
        }

        // The status is set after the listener call, so listeners still see DOWNLOADING while
        // onFailed runs.
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
    }

    /**
     * 下载成功
     */
    private void notifySuccess() {
        if (task.getListener() != null) {
            task.getListener().onSuccess(task);
        }

        task.setDownloadStatus(DownloadStatus.DOWNLOAD_SUCCESS);
    }
    /**
     * 打印下载的日志
     *
     * @param message 日志信息
     */
    private void log(String message) {
        LogUtil.info(logTag, "任务ID：" + task.getId() + " 日志详情：" + message);
    }

    /**
     * 获取文件长度
     *
     * @param url 文件的url
     * @return 文件的长度
     */
    private long fetchContentLength(String url) throws Exception {
        // This separate request only reads the length, with the task's headers as the download
        // sends them. HttpURLConnection reports -1 when the length is unknown or larger than an
        // int.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
            conn.addRequestProperty(header.getKey(), header.getValue());
        }
        conn.connect();
        long contentLength = conn.getContentLength();
        conn.disconnect();
        return contentLength;
    }
    /**
     * 获取任务id
     *
     * @return 任务id
     */
    public int getTaskId() {
        if (task != null) {
            return task.getId();
        }
        // Returns 0 when there is no task.
        return 0;
    }
    /**
     * 是否运行中
     *
     * @return 线程运行结果
     */
    public boolean isRunning() {
        return running.get();
    }
    /**
     * 获取任务tag
     */
    public String getTag() {
        if (task != null) {
            return task.getTag();
        }
        return null;
    }
    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream inputStream = null;
        try {
            if (cancelled) {   //判断是否取消
                return;
            }
            // An empty URL is reported through onFailed in finally, but without onStart, because
            // prepare has not run.
            if (TextUtils.isEmpty(task.getUrl())) {
                downloadResult = false;
                failureReason = "下载链接不能为空";
                return;
            }
            prepare();
            log("开始下载文件..>" + task.getUrl());
            //下载链接资源对应本地文件
            File file = new File(savePath);
            long contentLength = fetchContentLength(task.getUrl());   //获取文件的长度
            long downloadLength = 0;
            //如果文件存在
            if (file.exists()) {
                // A matching local length counts as success without a download request; an unknown
                // length of -1 never matches, so the resume path is taken instead.
                if (file.length() == contentLength) {  //下载文件包含文件了
                    log("本地文件已有该文件，无需下载..>" + file.getAbsolutePath());
                    downloadResult = true;
                    return;
                } else {
                    downloadLength = file.length();       //将已下载长度改为本地文件已有长度
                    log("本地已有文件长度.." + ">" + file.length() + "<savelenght.." + ">" + downloadLength);
                }
            } else {
                File fileparent = file.getParentFile();
                // The parent folders are created before the empty file, since createNewFile fails
                // when they are missing.
                if (!fileparent.exists()) fileparent.mkdirs();
                file.createNewFile();
            }
            if (cancelled) { //判断是否取消
                return;
            }
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            //添加headers
            if (task.getHeaders() != null) {
                for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (downloadLength > 0) {
                log("本地已有文件，从 " + downloadLength + " 处开始下载......>");
                // Resumes from the bytes already on disk; for example 1000 local bytes and 5000
                // total send "bytes=1000-5000", and an unknown total (-1) sends "bytes=1000-".
                connection.setRequestProperty("Range", "bytes=" + downloadLength + "-"
                        + (contentLength < 0 ? "" : contentLength));  //设置下载开始的地址及结束的
            }
            connection.connect();   //真正发起http请求
            if (downloadLength > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file: write it from the start.
                downloadLength = 0;
            }
            if (cancelled) {
                return;  //判断是否取消
            }
            // API 23 is M, so the long length is used from API 24 on; the reported length is what
            // remains, and adding the bytes on disk gives the total, for example 1000 + 4000 =
            // 5000.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                contentLength = downloadLength + connection.getContentLengthLong();
                log("剩余长度:" + connection.getContentLengthLong());
            } else {
                contentLength = downloadLength + connection.getContentLength();
                log("剩余长度:" + connection.getContentLength());
            }
            log("需要下载文件总长度:" + contentLength);
            if (cancelled) {
                return;  //判断是否取消
            }
            //当文件大于已有文件
            if (contentLength != downloadLength) {

                inputStream = new BufferedInputStream(connection.getInputStream());
                randomAccessFile = new RandomAccessFile(file, "rw");    //RandomAccessFile 可以快速的对文件的进行读写，并且能很方便的跳转
                byte[] bytes = new byte[4 * 1024];   //先构造一个较大的空间
                int len;
                // Writing starts after the bytes already on disk, or at 0 when the server sent the
                // whole file.
                randomAccessFile.seek(downloadLength);
                while ((len = inputStream.read(bytes)) != -1) {
                    downloadLength += len;
                    randomAccessFile.write(bytes, 0, len);      //向文件写入
                    notifyProgress(downloadLength, contentLength);
                    // Returning here leaves downloadResult null, so finally reports neither
                    // success nor failure.
                    if (cancelled) {
                        return;
                    }
                }
                log("文件下载成功，保存地址为：" + savePath);
            } else {
                log("本地已有该文件，不需要重复下载");
            }

            // Reached only when nothing above returned, so finally reports success.
            downloadResult = true;
        } catch (Exception e) {
            // An InterruptedIOException is handled as a cancel, except a SocketTimeoutException
            // (a connect or read timeout), which is a failure.
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                log("文件下载取消");
                return;
            } else {
                e.printStackTrace();
                log("文件下载失败:" + e.getMessage());
                downloadResult = false;
                failureReason = e.getMessage();
                return;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Cleared before the callbacks, so listeners already see isRunning as false.
            running.set(false);
            if (downloadResult != null) {
                if (downloadResult) {
                    notifySuccess();
                } else {
                    notifyFailed(failureReason);
                }
            }
        }
    }
    /**
     * 取消任务
     */
    public void cancel() {
        // Only sets the flag; a read that is blocked still runs until it returns, and the flag is
        // checked after that.
        cancelled = true;
        LogUtil.warn(logTag, "任务ID：" + task.getId() + " 下载取消....>");
    }

}
