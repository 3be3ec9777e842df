/*
 * Sends test events through the shared StatisticManager under the fixed event name "testEvent".
 * One method first tags the event object with a test type; the other sends the object as it is.
 */
package com.common.newstatistic.utils;

import org.json.JSONException;
import org.json.JSONObject;

import com.common.newstatistic.StatisticManager;

public class TestEventReporter {
    /**
     * 用来上报测试事件
     *
     * @param testType
     * @param eventObj
     */
    public static void reportTestEventWithType(String testType, JSONObject eventObj) {
        try {
            // This modifies the caller's JSONObject. If put throws, the error is printed and the
            // event is not tracked.
            eventObj.put("testType", testType);
            StatisticManager.getInstance().trackEvent("testEvent", eventObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportTestEvent(JSONObject eventObj) {
        // No testType is added here, so the caller's object is tracked exactly as given.
        StatisticManager.getInstance().trackEvent("testEvent", eventObj);
    }
}
