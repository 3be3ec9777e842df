/*
 * Looks up one online parameter by key; gives "" when it is not stored.
 */
package com.common.common.config;

import com.common.common.onlineconfig.OnlineConfigManager;

public class OnlineConfigHelper {
    public static String getConfigValue(String key) {
        return OnlineConfigManager.getConfigParams(key);
    }
}
