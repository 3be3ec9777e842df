/*
 * Stand-in for the advertising-id lookup, which asks the device's advertising-id service. No such
 * service is here, so the id is unknown and read as an empty string, as on a device without it.
 */
package com.renralin.api.utils;

import android.content.Context;

public class AdsIdHelper {
    public static String getGoogleAdsId(Context context) {
        return "";
    }
}
