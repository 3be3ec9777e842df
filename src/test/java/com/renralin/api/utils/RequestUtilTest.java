/*
 * Checks RequestUtil under Robolectric: which host and query a request URL gets, how the whole
 * query is packed into one Base64 value, how query strings are parsed back, dp-to-pixel scaling
 * and the device values initDeviceInfo collects. Each test sets app settings where needed, builds
 * a URL, then reads it back by splitting it or by parsing it with parseUrlParams.
 */
package com.renralin.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    /**
     * The query keys that carry device identifiers: adapter 21 must send none of them, and other
     * adapters must send all of them.
     */
    private static final List<String> DEVICE_IDS = Arrays.asList("aid", "imei", "sim", "imsi", "uuid", "oaid");
    private Application app;
    private Bundle settings;

    @Before
    public void setUp() throws Exception {
        // DeviceInfo collects once per process; each test starts with none collected.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // This is the app's manifest meta-data as Robolectric's package manager holds it, so a
        // value put here (adsapi, AppLocation) is what RequestUtil reads when it builds the next
        // URL.
        settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Keeps the text before the first '=' of each '&'-separated pair, so "a=1&b=2" gives {a, b}; a
     * pair with no '=' makes indexOf return -1 and substring throw.
     */
    private static Set<String> keys(String query) {
        Set<String> keys = new HashSet<>();
        for (String pair : query.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        return keys;
    }

    @Test
    public void encodedUrlGoesToTheConfiguredDomainWithOneEncodedValue() {
        settings.putString("adsapi", "http://127.0.0.1:18099");
        // From the assertions below: "video" comes back as rqtype, 21 as AdapterID and "p1" as
        // pid.
        String url = new RequestUtil().buildEncodedUrl(app, "video", 21, "p1", "l1");

        String prefix = "http://127.0.0.1:18099/AdsApiServer/api.do?ENCODE_DATA=";
        assertTrue(url, url.startsWith(prefix));
        String data = url.substring(prefix.length());
        // No '&' or '=' may be left, so the value is one parameter; any Base64 padding must be
        // absent or escaped.
        assertFalse(data, data.contains("&") || data.contains("="));
        // parseUrlParams reads only what follows a '?' (see the "x&a=1" case below), hence the
        // prefix added to the decoded query.
        String query = new String(Base64.decode(data, Base64.URL_SAFE), StandardCharsets.UTF_8);
        HashMap<String, Object> params = new RequestUtil().parseUrlParams("?" + query);
        assertEquals("21", params.get("AdapterID"));
        assertEquals("p1", params.get("pid"));
        assertEquals("video", params.get("rqtype"));
        // The shipped ads config, read through AssetsFileManager.
        assertEquals("1.0", params.get("adsCfgVer"));
    }

    @Test
    public void adapter21SendsVersionsAndNoDeviceIds() {
        RequestUtil util = new RequestUtil();
        // Limit 2 splits at the first '?' only, so a '?' inside the query stays in the part that
        // is read.
        Set<String> db = keys(util.buildUrl(app, "video", 21, "p", "l").split("\\?", 2)[1]);
        Set<String> other = keys(util.buildUrl(app, "video", 5, "p", "l").split("\\?", 2)[1]);

        assertTrue(db.containsAll(Arrays.asList("dbtLocVer", "adsCfgVer")));
        // removeAll returns true only if it removed something, so false proves that no device id
        // is a key.
        assertFalse(db.removeAll(DEVICE_IDS));
        assertTrue(other.containsAll(DEVICE_IDS));
        assertFalse(other.contains("dbtLocVer") || other.contains("adsCfgVer"));
    }

    @Test
    public void buildUrlEncodesValuesAndAppLocationPicksTheHost() {
        RequestUtil util = new RequestUtil();
        String url = util.buildUrl(app, "video", 5, "a b&c", "l");
        // No adsapi or AppLocation setting is made before this call, so the URL must start with
        // the default host.
        assertTrue(url, url.startsWith(StringResolver.decode(AdConstants.BACKUP_URL) + "?"));
        // Form encoding turns "a b&c" into "a+b%26c": the space becomes '+' and the '&' becomes
        // %26, so the value cannot split the query.
        assertTrue(url, url.contains("pid=a+b%26c"));
        assertTrue(url, url.contains("debug=true"));

        // AppLocation 1 moves the same request to the other host.
        settings.putInt("AppLocation", 1);
        url = util.buildUrl(app, "video", 5, "p", "l");
        assertTrue(url, url.startsWith(StringResolver.decode(AdConstants.ALT_URL) + "?"));
    }

    @Test
    public void parseUrlParamsKeepsOnlyPairsWithOneValue() {
        // a=1 is kept and then replaced by the later a=4; b= has no value, c=2=3 has two and d has
        // none, so all three are dropped, leaving {a: "4"}.
        HashMap<String, Object> params = new RequestUtil().parseUrlParams("x?a=1&b=&c=2=3&d&a=4");
        assertEquals(1, params.size());
        assertEquals("4", params.get("a"));
        assertTrue(new RequestUtil().parseUrlParams("x&a=1").isEmpty());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByTheDensity() {
        // xxhdpi is a 3.0 density, so 100 dp gives 100 * 3 = 300 px.
        assertEquals(300, RequestUtil.dpToPx(app, 100));
    }

    /** The device values that BaseView collects through initDeviceInfo, as a request sends them. */
    private HashMap<String, Object> collectedParams() {
        RequestUtil util = new RequestUtil();
        // initDeviceInfo runs before buildUrl so that the query carries the values it collected.
        util.initDeviceInfo(app);
        return util.parseUrlParams(util.buildUrl(app, "video", 5, "p", "l"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void deviceInfoNamesTheCarrierAndCountsASixInchScreenAsAPhone() {
        // The subscriber id is the only telephony value this test sets, so it alone decides the
        // expected operator code.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460110123456789");
        HashMap<String, Object> params = collectedParams();
        assertEquals("3", params.get(RequestUtil.OPERATOR));
        assertEquals("1", params.get(RequestUtil.DEVICE_TYPE));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void withoutPhoneStateTheOtherDeviceValuesAreStillCollected() {
        // With no phone-state permission the operator comes back as "0". The uuid is still the
        // 36-character form (32 hex digits and 4 hyphens), and the density is 3.0 from xxhdpi.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        HashMap<String, Object> params = collectedParams();
        assertEquals("0", params.get(RequestUtil.OPERATOR));
        assertEquals(36, ((String) params.get(RequestUtil.UUID)).length());
        assertEquals("3.0", params.get(RequestUtil.DENSITY));
    }
}
