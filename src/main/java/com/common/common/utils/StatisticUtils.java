package com.common.common.utils;

import com.common.newstatistic.StatisticManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Hands the SDK's events on to the statistics reporter.
 */
public class StatisticUtils {
    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticManager.getInstance().trackEvent(eventId, params == null ? new JSONObject() : new JSONObject(params));
    }
}
