/*
 * Passes each download-module message to the matching LogUtils method, with tag and text
 * unchanged; this class filters nothing itself.
 */
package com.common.net.log;

import com.common.common.utils.LogUtils;

/**
 * 文件下载模块的日志，转到SDK的LogUtils：debug跟随调试开关，info和warn总是输出。
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.logWarn(tag, msg);
    }
}
