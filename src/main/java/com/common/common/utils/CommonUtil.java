/*
 * Returns the app's package name, and maps the channel from ChannelUtil to its app market's
 * package through a fixed table of five channels.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's package name, and the app market that belongs to the distribution channel.
 */
public class CommonUtil {
    /**
     * Keys are lower-case channel names; the static block fills the map once and later code only
     * reads it.
     */
    private static final Map<String, String> CHANNEL_MARKETS = new HashMap<>();

    static {
        CHANNEL_MARKETS.put("huawei", "com.huawei.appmarket");
        CHANNEL_MARKETS.put("xiaomi", "com.xiaomi.market");
        CHANNEL_MARKETS.put("oppo", "com.heytap.market");
        CHANNEL_MARKETS.put("vivo", "com.bbk.appstore");
        CHANNEL_MARKETS.put("tencent", "com.tencent.android.qqdownloader");
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return the market's package name for the current channel, or "" for a channel without one
     */
    public static String getChannelApp() {
        // Lower-casing lets "Huawei" or "HUAWEI" match the "huawei" key; a channel missing from
        // the table gives null here.
        String market = CHANNEL_MARKETS.get(ChannelUtil.getInstance().getChannel().toLowerCase());
        return market == null ? "" : market;
    }
}
