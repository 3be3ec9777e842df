/*
 * Copies an event's parameter map into a JSONObject and passes it, with the event id, to
 * StatisticManager.trackEvent, which sends it.
 */
package com.common.common.utils;

import com.common.newstatistic.StatisticManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the SDK's events on to the statistics reporter. The entries are put one by one, so a Date
 * stays a Date until the reporter formats it.
 */
public class StatisticUtils {
    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        JSONObject properties = new JSONObject();
        // A null map still sends the event, with empty properties.
        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                LogUtils.e("StatisticUtils", "event " + eventId + " params " + e);
            }
        }
        StatisticManager.getInstance().trackEvent(eventId, properties);
    }
}
