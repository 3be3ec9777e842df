/*
 * Reports the device model from Build and the country of the application's current configuration
 * locale, through a shared instance.
 */
package com.common.common.utils;

import android.os.Build;

import com.common.common.UserAppHelper;

import java.util.Locale;

/**
 * The device's model and the country of its locale.
 */
public class DeviceInfoUtil {
    private static final DeviceInfoUtil instance = new DeviceInfoUtil();

    public static DeviceInfoUtil getInstance() {
        return instance;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** The locale's country code, such as "CN". */
    public String getCountryCode() {
        Locale locale = UserAppHelper.curApp().getResources().getConfiguration().locale;
        // A null locale gives ""; a locale without a country also gives "" from getCountry.
        return locale == null ? "" : locale.getCountry();
    }
}
