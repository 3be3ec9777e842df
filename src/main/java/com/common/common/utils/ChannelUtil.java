/*
 * Gives the distribution channel through a shared instance, passing straight through to
 * UserAppHelper.getUmengChannel on every call.
 */
package com.common.common.utils;

import com.common.common.UserAppHelper;

/**
 * The distribution channel, from the UMENG_CHANNEL setting.
 */
public class ChannelUtil {
    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil getInstance() {
        return instance;
    }

    public String getChannel() {
        return UserAppHelper.getUmengChannel();
    }
}
