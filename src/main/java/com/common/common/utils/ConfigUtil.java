/*
 * Reads the DbtId config value through ConfigHelper on every call, via a shared instance; nothing
 * is cached here.
 */
package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * The app's id on the SDK's servers, from the DbtId setting ("" when it is not set).
 */
public class ConfigUtil {
    private static final ConfigUtil instance = new ConfigUtil();

    public static ConfigUtil getInstance() {
        return instance;
    }

    public String getDbtId() {
        return ConfigHelper.getString("DbtId", "");
    }
}
