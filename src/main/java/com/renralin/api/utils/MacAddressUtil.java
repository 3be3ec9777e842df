/*
 * Looks up the Wi-Fi MAC address, first by scanning the network interfaces for wlan0 and then by
 * asking WifiManager for the connection info.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address: the wlan0 interface's hardware address, else what WifiInfo
 * reports; "" when neither is known.
 */
public class MacAddressUtil {
    private static final String TAG = "MacAddressUtil";

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, ignoring case, is considered; all others are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] hw = nif.getHardwareAddress();
                // A null or empty hardware address falls through to the WifiManager lookup.
                if (hw != null && hw.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hw) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Each byte becomes two lowercase hex digits joined by colons, so six
                        // bytes give a string of 17 characters.
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // A failure in either lookup is only logged, so the method never throws and at worst
            // returns "".
            AdLogger.log(TAG, "interfaces e : " + e.getMessage());
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            AdLogger.log(TAG, "wifi e : " + e.getMessage());
        }
        return "";
    }
}
