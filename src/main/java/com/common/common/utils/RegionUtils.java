/*
 * Reads AppLocation on each call; a missing setting counts as 0, so it means domestic.
 */
package com.common.common.utils;

import com.common.common.ConfigHelper;

/**
 * Where the game is published, from the AppLocation setting: 0 means the domestic market.
 */
public class RegionUtils {
    public static boolean isDomesticRegion() {
        return ConfigHelper.getInt("AppLocation", 0) == 0;
    }
}
