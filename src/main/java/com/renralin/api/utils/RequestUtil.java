/*
 * Builds the query parameters and request URLs for ad calls, taking most device and app values
 * from the DeviceInfo singleton and the rest from Build fields and constants. buildParams
 * assembles a string map whose contents depend on whether the adapter id equals
 * AdConstants.ADS_TYPE_DB. buildUrl and buildEncodedUrl turn that map into a URL, the first as
 * plain URL-encoded pairs and the second as one encoded ENCODE_DATA value. The static
 * buildBaseParams and buildRequestUrl form a smaller, separate path whose values are not encoded.
 * The static START_TIME is shared by all instances and reset by each constructor call.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ads.config.core.manager.ConfigManager;
import ads.config.core.manager.model.AdsConfig;
import com.common.common.ConfigHelper;
import com.common.common.net.DomainManager;
import com.common.common.utils.ConfigValueUtil;
import com.common.common.utils.EncodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RequestUtil {

    /**
     * Static but written by the constructor, so it holds the creation time of the latest
     * RequestUtil. It stays 0 until an instance is created, and buildParams sends it as rqtime.
     */
    private static long START_TIME = 0L;
    public static final String REQUEST_TIME = "rqtime";
    public static final String REQUEST_COUNT = "rqcount";
    public static final String OS = "os";
    public static final String APP_NAME = "pn";
    public static final String BRAND = "brd";
    public static final String MODE = "mode";
    public static final String DEBUG = "debug";
    public static final String OS_VERSION = "osv";
    public static final String NETWORK = "net";
    public static final String OAID = "oaid";
    public static final String OPERATOR = "ope";
    public static final String MAC = "mac";
    public static final String SCREEN_WIDTH = "sw";
    public static final String SCREEN_HEIGHT = "sh";
    public static final String DENSITY = "den";
    public static final String ORIENTATION = "ori";
    public static final String USER_AGENT = "ua";
    public static final String PACKAGE_NAME = "pk";
    public static final String APP_VERSION = "pv";
    public static final String IMEI = "imei";
    public static final String AD_ID = "aid";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String LANGUAGE = "lan";
    public static final String NUMBER = "number";
    public static final String CLICK_TYPE = "clktype";
    public static final String TICK_TYPE = "tcktype";
    public static final String OID = "oid";
    public static final String ADAPTER_ID = "AdapterID";
    public static final String PARAM_W = "w";
    public static final String PARAM_H = "h";
    public static final String AD_TYPE = "adtype";

    public static final String PID = "pid";
    public static final String REQUEST_TYPE = "rqtype";
    public static final String CHANNEL = "channel";
    public static final String DEVICE_TYPE = "devtype";
    public static final String SIM = "sim";
    public static final String IMSI = "imsi";
    public static final String BSSID = "bssid";
    public static final String LID = "lid";
    public static final String UUID = "uuid";
    public static final String RSSI = "rssi";
    public static final String SSID = "ssid";
    public static final String ICCID = "iccid";
    public static final String DBT_VERSION = "dbtver";
    public static final String ADS_CFG_VERSION = "adsCfgVer";
    public static final String DBT_LOC_VERSION = "dbtLocVer";
    public static final String CONFIG_VERSION = "confver";
    public static final String GOOGLE_ADS_ID = "google_ads_id";


    public RequestUtil() {
        START_TIME = System.currentTimeMillis();
    }


    public static int getAppVersion(Context context) {
        return DeviceInfo.getInstance().getVersionCode();
    }

    /**
     * This is the map used by buildRequestUrl. Here rqtime is the time of this call, unlike
     * buildParams, which sends START_TIME. Values stay objects, so tcktype is later turned to text
     * by StringBuilder.append, which writes "null" for a null value.
     */
    public static Map<String, Object> buildBaseParams(Context context, String rqtype, Object tcktype, int adapterId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ADAPTER_ID, ConfigValueUtil.getValue(adapterId, "0"));  // AdapterID
        params.put(REQUEST_TYPE, rqtype);//rqtype
        params.put(TICK_TYPE, tcktype);
        params.put(PACKAGE_NAME, getPackageName(context));
        params.put(APP_NAME, getAppName(context));
        params.put(APP_VERSION, getAppVersion(context));
        params.put(CHANNEL, getChannel(context));
        params.put(OS, getOsType());
        params.put(REQUEST_TIME, Long.toString(System.currentTimeMillis()));


        return params;
    }

    public static String getPackageName(Context context) {
        return DeviceInfo.getInstance().getPackageName();
    }

    /**
     * Appends each pair as key=value after the decoded API_URL, joined by '&'. Values are appended
     * as their toString text with no URL encoding.
     */
    public static String buildRequestUrl(Context context, String rqtype, Object tcktype, int adapterId) {
        Map<String, Object> params;
        String baseUrl = StringResolver.decode(AdConstants.API_URL);
        params = buildBaseParams(context, rqtype, tcktype, adapterId);
        StringBuilder builder = new StringBuilder(baseUrl);
        String ret = null;
        // The map always holds nine entries with distinct keys, so this branch runs; ret would
        // stay null only for an empty map.
        if (params != null && !params.isEmpty()) {
            builder.append("?");
            // HashMap iteration sets the order of the pairs, and that order is not guaranteed to
            // match the insertion order.
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(entry.getValue());
                // ret is refreshed on every pass, so after the last entry it holds the full URL
                // with no trailing '&'.
                if (iterator.hasNext()) {
                    builder.append('&');
                    ret = builder.toString();
                } else {
                    ret = builder.toString();
                }
            }
        }

        return ret;
    }



    public static String getAppName(Context context) {
        return DeviceInfo.getInstance().getAppName();
    }


    public static String getChannel(Context context) {
        return DeviceInfo.getInstance().getAppChannel();
    }

    public static int getScreenHeight(Context context) {
        return DeviceInfo.getInstance().getHeightPixels(context);
    }



    private String getGoogleAdsId(Context context) {
        return DeviceInfo.getInstance().getGoogleAdsId();
    }

    /**
     * Null becomes an empty string, so a missing device value is sent as the key and '=' with
     * nothing after it. UTF-8 is always supported on Java, so the catch branch, which returns the
     * raw value, is not expected to run.
     */
    private static String urlEncode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }



    public static int getScreenWidth(Context context) {
        return DeviceInfo.getInstance().getWidthPixels(context);
    }

    /**
     * Assembles the full parameter set as strings. For adapter id 21 (ADS_TYPE_DB) it adds
     * dbtLocVer and, if a config is found, adsCfgVer, and it omits aid, imei, sim, imsi, uuid and
     * oaid. For any other id it includes those six keys and no config versions. Every other key is
     * added in both cases.
     */
    private Map<String, String> buildParams(Context context, int adapterId, String rqtype, String pid, String lid) {
        Map<String, String> params = new HashMap<String, String>();
        if (adapterId == AdConstants.ADS_TYPE_DB) {
            params.put(DBT_LOC_VERSION, Double.toString(AdConstants.LOC_VERSION));
            double version = 0;
            // The backup config takes priority, and the main config is read only when there is no
            // backup. If both are null, adsCfgVer is left out entirely rather than sent as 0.
            AdsConfig config = ConfigManager.getInstance().getBackupConfig(context);
            AdLogger.log("RequestUtil", " BackupConfig : " + config);
            if (config == null) {
                config = ConfigManager.getInstance().getConfig(context);
            }
            AdLogger.log("RequestUtil", " Config : " + config);
            if (config != null) {
                version = config.getVersion();
                AdLogger.log("RequestUtil", " adsVer : " + version);
                params.put(ADS_CFG_VERSION, Double.toString(version));
            }
        }
        params.put(DBT_VERSION, Float.toString(AdConstants.SDK_VERSION));
        params.put(ADAPTER_ID, Integer.toString(adapterId));
        params.put(PID, pid);
        params.put(LID, lid);
        params.put(REQUEST_TYPE, rqtype);
        // This reports the creation time of the latest instance, not the time of this call.
        params.put(REQUEST_TIME, String.valueOf(START_TIME));
        // Read as it is; nothing here increments it.
        params.put(REQUEST_COUNT, String.valueOf(AdConstants.requestCount));
        params.put(PACKAGE_NAME, getPackageName(context));
        params.put(APP_NAME, getAppName(context));
        params.put(APP_VERSION, Integer.toString(getAppVersion(context)));
        params.put(DEBUG, Boolean.toString(isDebug()));
        params.put(DEVICE_TYPE, Integer.toString(getDeviceType(context)));
        params.put(BRAND, getBrand());
        params.put(MODE, getModel());
        if (adapterId != AdConstants.ADS_TYPE_DB) {
            params.put(AD_ID, getAdId(context));
            params.put(IMEI, getImei(context));
            params.put(SIM, getSimInfo(context));
            params.put(IMSI, getImsi(context));
            params.put(UUID, getUuid(context));
            params.put(OAID, getOaid(context));
        }
        params.put(OS, Integer.toString(getOsType()));
        params.put(OS_VERSION, getOsVersion(context));
        params.put(NETWORK, getNetworkType(context));
        params.put(OPERATOR, Integer.toString(getOperator(context)));
        params.put(MAC, getMacAddress(context));
        params.put(SSID, getSsid(context));
        params.put(ICCID, getIccid(context));
        params.put(BSSID, getBssid(context));
        params.put(RSSI, Integer.toString(getRssi(context)));
        params.put(DENSITY, Float.toString(getDensity(context)));
        params.put(SCREEN_WIDTH, Integer.toString(getScreenWidth(context)));
        params.put(SCREEN_HEIGHT, Integer.toString(getScreenHeight(context)));
        params.put(ORIENTATION, getOrientation(context));
        params.put(USER_AGENT, getUserAgent(context));
        // Location and language are fixed values rather than read from the device.
        params.put(LONGITUDE, "0");
        params.put(LATITUDE, "0");
        params.put(LANGUAGE, "");
        params.put(NUMBER, getPhoneNumber(context));
        params.put(CHANNEL, getChannel(context));
        params.put(GOOGLE_ADS_ID,getGoogleAdsId(context));


        return params;
    }

    public static int dpToPx(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        AdLogger.log(AdConstants.LOG_TAG_API, "当前手机密度为:" + scale);
        // Rounded half up by adding 0.5 before truncating. For example, 100 dp at density 3.0
        // gives 100*3+0.5 = 300.5, which becomes 300. Negative input truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the decoded ALT_URL when the AppLocation config value is 1 and the decoded BACKUP_URL
     * for any other value. It then appends each pair with its value URL-encoded. For example, a
     * pid of "a b" is sent as pid=a+b, because URLEncoder writes a space as '+'.
     */
    public String buildUrl(Context context, String rqtype, int adapterId, String pid, String lid) {
        String baseUrl;
        Map<String, String> params = buildParams(context, adapterId, rqtype, pid, lid);
        StringBuilder builder = new StringBuilder();
        String backupUrl = StringResolver.decode(AdConstants.BACKUP_URL);
        baseUrl = ConfigHelper.getInt("AppLocation", 0) == 1 ?
                StringResolver.decode(AdConstants.ALT_URL):backupUrl;
        builder.append(baseUrl);
        String ret = null;
        if (params != null && !params.isEmpty()) {
            builder.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey());
                builder.append('=');
                builder.append(urlEncode(entry.getValue()));
                if (iterator.hasNext()) {
                    builder.append('&');
                    ret = builder.toString();
                } else {
                    ret = builder.toString();
                }
            }
        }
        AdLogger.log("getURL", " urls : " + ret);
        return ret;
    }

    public String getUserAgent(Context context) {
        return DeviceInfo.getInstance().getUserAgent();
    }

    /**
     * Runs the task once on a new Timer thread after 8 seconds. The caller gets the Timer back so
     * it can cancel it if the response arrives first. The context is not used.
     */
    public Timer scheduleTimeout(Context context, TimerTask timerTask) {
        Timer timer = new Timer();
        timer.schedule(timerTask, 8000L);
        return timer;
    }


    /**
     * Always 1, taken from StatusCode.ONE, and sent as the os parameter by both build paths.
     */
    public static int getOsType() {
        return AdConstants.StatusCode.ONE;
    }

    public String getAdId(Context context) {
        return DeviceInfo.getInstance().getAndroidId();
    }

    public String getImei(Context context) {
        return DeviceInfo.getInstance().getImei();
    }

    /**
     * Fills the DeviceInfo singleton that the DeviceInfo-backed getters in this class read from.
     */
    public void initDeviceInfo(Context context) {
        DeviceInfo.getInstance().initParams(context);
    }

    public String getModel() {
        return Build.MODEL;
    }

    public float getDensity(Context context) {
        return DeviceInfo.getInstance().getDensity();
    }


    public String getNetworkType(Context context) {
        return DeviceInfo.getInstance().getNetworkType();
    }

    public String getPhoneNumber(Context context) {
        return DeviceInfo.getInstance().getPhoneNumber();
    }


    public String getOaid(Context context) {
        return DeviceInfo.getInstance().getOaid();
    }

    public String getBssid(Context context) {
        return DeviceInfo.getInstance().getBssid();
    }

    public String getImsi(Context context) {
        return DeviceInfo.getInstance().getImsi();
    }

    public int getRssi(Context context) {
        return DeviceInfo.getInstance().getRssi();
    }

    public String getSimInfo(Context context) {
        return DeviceInfo.getInstance().getDeviceSim();
    }

    public String getIccid(Context context) {
        return DeviceInfo.getInstance().getIccid();
    }


    public String getUuid(Context context) {
        return DeviceInfo.getInstance().getUuid();
    }

    /**
     * Splits the text after the first '?' on '&' and then on '='. Only pieces with exactly one key
     * and one value are kept, so "a=1&b=&c=x=y" yields only a=1, because "b=" splits into one part
     * and "c=x=y" into three. Values stay URL-encoded. A URL with no '?' gives an empty map, and a
     * null url throws NullPointerException. The query part is also printed to standard output.
     */
    public HashMap<String, Object> parseUrlParams(String url) {
        HashMap<String, Object> map = new HashMap<>();

        int idx = url.indexOf("?");
        if (idx >= 0) {
            String params = url.substring(idx + 1);
            System.out.println(params);
            String[] pairs = params.split("&");
            for (String param : pairs) {
                String[] keyValue = param.split("=");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return map;
    }

    /**
     * Builds the API URL with all request parameters encoded into a single ENCODE_DATA value.
     */
    public String buildEncodedUrl(Context context, String rqtype, int adapterId, String pid, String lid) {
        String baseUrl;
        Map<String, String> params = buildParams(context, adapterId, rqtype, pid, lid);
        StringBuilder builder = new StringBuilder();
        String defaultUrl = StringResolver.decode(AdConstants.DEFAULT_URL);
        // A configured adsapi domain wins and gets the fixed path /AdsApiServer/api.do appended;
        // an empty or null domain falls back to the decoded DEFAULT_URL.
        String configDomain = DomainManager.getInstance().getDomain("adsapi");
        baseUrl = TextUtils.isEmpty(configDomain) ?
                defaultUrl : configDomain +"/AdsApiServer/api.do";
        builder.append(baseUrl);
        String ret = null;
        if (params != null && !params.isEmpty()) {
            builder.append("?");
            builder.append(AdConstants.ENCODE_DATA_KEY);
            builder.append("=");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            // Pairs go into a separate builder so the whole query can be encoded once, when the
            // last entry is reached. For example, entries pid=7 and lid=x give "pid=7&lid=x" (in
            // the order the HashMap sets), which is passed to EncodeUtil.encode and appended after
            // ENCODE_DATA=.
            StringBuilder query = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                query.append(entry.getKey());
                query.append('=');
                query.append(urlEncode(entry.getValue()));
                if (iterator.hasNext()) {
                    query.append('&');
                } else {
                    // The encoded result is appended as returned, with no further URL encoding.
                    String encoded = EncodeUtil.encode(query.toString());
                    ret = builder.toString() + encoded;
                }
            }
        }
        AdLogger.log("getURL", " urls : " + ret);
        return ret;
    }

    public int getDeviceType(Context context) {
        return DeviceInfo.getInstance().getDeviceType();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getSsid(Context context) {
        return DeviceInfo.getInstance().getSsid();
    }

    public String getMacAddress(Context context) {

        return DeviceInfo.getInstance().getMac();
    }

    public String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public int getOperator(Context context) {
        return DeviceInfo.getInstance().getOperator();
    }

    public String getOrientation(Context context) {
        return DeviceInfo.getInstance().getOrientation();
    }

    /**
     * Returns a constant, so the debug parameter is always sent as "true".
     */
    public boolean isDebug() {
        return true;
    }

}
