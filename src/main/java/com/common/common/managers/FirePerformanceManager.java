/*
 * Contract for performance traces and counters keyed by event id; @Keep keeps its names through
 * code shrinking.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

@Keep
public interface FirePerformanceManager {

    String TAG = "COM-FirePerformanceManager";

    void init();

    void log(String msg);

    void startTrace(String eventId);

    void stopTrace(String eventId);

    void incrementMetric(String eventId, String label, int num);
}
