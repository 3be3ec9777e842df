/*
 * Turns an event name and its properties into one JSON report on the caller's thread, then queues
 * the HTTP send on a single worker thread, so the caller never waits on the network. The report
 * holds the name, a fixed event type, the time to the millisecond, the time-zone offset in hours,
 * and the properties.
 */
package com.common.newstatistic;

import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.newstatistic.utils.HttpRemoteService;
import com.common.newstatistic.utils.JsonDateUtil;
import com.common.newstatistic.utils.LogUtils;
import com.common.newstatistic.utils.RemoteService;
import com.common.newstatistic.utils.StatConstants;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds event reports and sends them, one after another on a worker thread, to the statistics
 * server (the "statistics" setting plus EVENT_REPORT_PATH). A failed report is logged and dropped.
 */
public class StatisticManager {
    private static final String TAG = "NDS-StatisticManager";
    private static final String SERVER_KEY = "statistics";

    private static final StatisticManager instance = new StatisticManager();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final RemoteService remoteService = new HttpRemoteService();
    /**
     * Loaded lazily on the first trackEvent.
     */
    private NDContextConfig config;

    public static StatisticManager getInstance() {
        return instance;
    }

    public void trackEvent(String eventName, JSONObject properties) {
        // Checked without a lock, so concurrent first calls may each fetch it.
        if (config == null) {
            config = NDContextConfig.getInstance(UserAppHelper.curApp());
        }
        final String report;
        try {
            long now = System.currentTimeMillis();
            JSONObject props = new JSONObject();
            // Without properties, the report still carries an empty properties object.
            if (properties != null) {
                JsonDateUtil.copyWithFormattedDates(properties, props);
            }
            JSONObject event = new JSONObject();
            event.put(StatConstants.EVENT_NAME, eventName);
            event.put(StatConstants.EVENT_TYPE, StatConstants.TRACK_EVENT);
            // A new SimpleDateFormat on each call, because one instance must not be shared across
            // threads; Locale.CHINA fixes the digits whatever the device locale.
            event.put(StatConstants.EVENT_TIME, new SimpleDateFormat(StatConstants.DATE_TIME_MILLIS_FORMAT, Locale.CHINA).format(new Date(now)));
            event.put(StatConstants.ZONE_OFFSET, JsonDateUtil.getTimeZoneOffsetHours(now, null));
            event.put(StatConstants.PROPERTIES, props);
            // Turned into a string here, so the worker sends exactly this snapshot.
            report = event.toString();
        } catch (Exception e) {
            // A build failure drops the event before anything is queued.
            LogUtils.w(TAG, "build event " + eventName + " error " + e);
            return;
        }
        // Read at call time, so a changed setting applies to later events; a missing setting
        // leaves only the path.
        final String url = ConfigHelper.getString(SERVER_KEY, "") + StatConstants.EVENT_REPORT_PATH;
        // The single worker sends reports one at a time, in the order trackEvent was called.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including a network error, is caught here, so the failure
                    // ends with this report and later reports still go out.
                    String answer = remoteService.request(report, url, true, null);
                    LogUtils.d(TAG, "report " + report + " answer " + answer);
                } catch (Exception e) {
                    LogUtils.w(TAG, "report " + url + " failed " + e);
                }
            }
        });
    }
}
