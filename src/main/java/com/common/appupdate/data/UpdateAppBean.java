/*
 * Carries the server's upgrade answer: whether an update exists, the APK's address and checksum,
 * the dialog's texts, and flags for forcing the update, downloading from the market and the alert
 * style.
 */
package com.common.appupdate.data;

import java.util.List;

/**
 * The upgrade strategy that the config server answers (the "data" object), filled by Gson: the
 * field names are the JSON keys.
 */
public class UpdateAppBean {
    private boolean update;
    private String newVersion;
    private String apkFileUrl;
    private String newMd5;
    private boolean forceUpdate;
    private String newUpdateTitle;
    /**
     * One entry per line of update notes; null when the key is missing.
     */
    private List<String> newUpdateInfo;
    /**
     * Kept as the text the server sends; no size is parsed from it.
     */
    private String newUpdateFileSize;
    private String newUpdateTime;
    private boolean downloadFormMarket;
    private boolean normalAlertStyle;

    /**
     * Gson can build the bean through this empty constructor. Fields absent from the JSON keep
     * their defaults: false for the flags, null for the strings and the list.
     */
    public UpdateAppBean() {
    }

    public boolean isUpdate() {
        return update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getNewUpdateTitle() {
        return newUpdateTitle;
    }

    public List<String> getNewUpdateInfo() {
        return newUpdateInfo;
    }

    public String getNewUpdateFileSize() {
        return newUpdateFileSize;
    }

    public String getNewUpdateTime() {
        return newUpdateTime;
    }

    public boolean isDownloadFormMarket() {
        return downloadFormMarket;
    }

    public boolean isNormalAlertStyle() {
        return normalAlertStyle;
    }
}
