/*
 * Logging-only FirePerformanceManager that ManagerClient.getManager builds from this class name
 * when no real implementation is registered. Each method writes its arguments to LogUtils under
 * the interface's TAG and records no metric or trace.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtils;

@Keep
public class FirePerformanceManagerTest implements FirePerformanceManager {

    @Override
    public void incrementMetric(String eventId, String label, int num) {
        LogUtils.log(TAG, "Test incrementMetric eventId:" + eventId + " label:" + label + " num:" + num);
    }

    @Override
    public void init() {
        LogUtils.log(TAG, "Test init");
    }

    @Override
    public void log(String msg) {
        LogUtils.log(TAG, "Test log msg:" + msg);
    }

    @Override
    public void startTrace(String eventId) {
        LogUtils.log(TAG, "Test startTrace eventId:" + eventId);
    }

    @Override
    public void stopTrace(String eventId) {
        LogUtils.log(TAG, "Test stopTrace eventId:" + eventId);
    }
}
