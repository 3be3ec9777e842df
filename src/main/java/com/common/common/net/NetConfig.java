/*
 * Same lookup as DomainManager: each call reads the manifest meta-data again and gives "" for a
 * missing key.
 */
package com.common.common.net;

import com.common.common.ConfigHelper;

/**
 * Server base addresses by key ("remotecfg", ...), from the app's settings.
 */
public class NetConfig {
    private static final NetConfig instance = new NetConfig();

    public static NetConfig getInstance() {
        return instance;
    }

    public String getUrl(String key) {
        return ConfigHelper.getString(key, "");
    }
}
