/*
 * One shared instance that reads a domain from the manifest meta-data through ConfigHelper on
 * every call, with no caching.
 */
package com.common.common.net;

import com.common.common.ConfigHelper;

/**
 * Server domains by key ("adsapi", ...), read from the app's settings; "" when a key is not set.
 */
public class DomainManager {
    private static final DomainManager instance = new DomainManager();

    public static DomainManager getInstance() {
        return instance;
    }

    public String getDomain(String key) {
        return ConfigHelper.getString(key, "");
    }
}
