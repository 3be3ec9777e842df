/*
 * Returns a random UUID that is created on the first call and stored in the app's preferences
 * under deviceId, so every later call returns the same id.
 */
package com.common.common.utils;

import com.common.common.UserApp;

import java.util.UUID;

/**
 * An id of this installation: made once at random and kept in the app's preferences.
 */
public class DeviceIdUtil {
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * synchronized so that two concurrent first calls cannot each create and save a different id.
     */
    public static synchronized String getDeviceId() {
        String id = UserApp.curApp().getSharePrefParamValue(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            UserApp.curApp().setSharePrefParamValue(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
