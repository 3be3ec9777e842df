package com.common.newstatistic;

import org.json.JSONObject;

/**
 * Builds event reports and sends them to the statistics server.
 */
public class StatisticManager {
    private static final StatisticManager instance = new StatisticManager();

    public static StatisticManager getInstance() {
        return instance;
    }

    public void trackEvent(String eventName, JSONObject properties) {
    }
}
