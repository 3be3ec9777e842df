/*
 * Describes one download: a unique id and a fixed URL, plus a tag, a listener, request headers and
 * a save location that is either a file or a directory the URL's file name goes into. The queue
 * replaces the listener while the task is queued and restores it afterwards.
 */
package com.common.net.filedownload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务
 */
public class DownloadTask {
    /**
     * 任务id的来源，每个任务一个不同的id
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * 任务id
     */
    private final int id;
    /**
     * 下载链接
     */
    private final String url;
    /**
     * 任务TAG，可按TAG取消
     */
    private String tag;
    /**
     * 任务监听器
     */
    private DownloadListener listener;
    /**
     * 任务状态，由下载线程修改
     */
    private volatile DownloadStatus downloadStatus;
    /**
     * 保存路径
     */
    private String path;
    /**
     * 保存路径是否为目录，是目录时文件名取自下载链接
     */
    private boolean pathAsDirectory;
    /**
     * 请求时添加的headers
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Without a path set later, the file goes into the app's files directory.
     *
     * @param url 下载链接
     */
    public DownloadTask(String url) {
        // getAndIncrement gives unique ids across threads, starting at 1, and none is reused while
        // the process lives.
        this.id = NEXT_ID.getAndIncrement();
        this.url = url;
        // While appContext is null, the path stays null until setPath is called.
        if (DownloadManager.appContext != null) {
            this.path = DownloadManager.appContext.getFilesDir().getAbsolutePath();
            this.pathAsDirectory = true;
        }
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getPath() {
        return path;
    }

    public boolean isPathAsDirectory() {
        return pathAsDirectory;
    }

    /**
     * @param path        保存路径
     * @param asDirectory true时path是父目录，文件名取自下载链接；false时path就是文件
     */
    public void setPath(String path, boolean asDirectory) {
        this.path = path;
        this.pathAsDirectory = asDirectory;
    }

    /**
     * The last segment of the URL path, without query or fragment; for example
     * "http://host/files/a.apk?v=2" gives "a.apk".
     */
    public String getFilename() {
        if (url == null) {
            return null;
        }
        String name = url;
        int end = name.length();
        int query = name.indexOf('?');
        // A URL without '?' leaves end at the full length.
        if (query >= 0) {
            end = query;
        }
        int fragment = name.indexOf('#');
        // A '#' after the '?' is inside the query and is ignored, since end already stops earlier.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        name = name.substring(0, end);
        // With no '/', lastIndexOf gives -1 and the whole string is kept; a URL ending in '/'
        // gives an empty name.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 请求时添加的headers，可直接放入
     */
    public Map<String, String> getHeaders() {
        // The live map is returned, so callers add headers straight into it, and insertion order
        // is kept.
        return headers;
    }
}
