/*
 * Gathers one process-wide snapshot of app, network, carrier, SIM, identifier, Wi-Fi and display
 * attributes, which callers then read through getters. getInstance hands out a single lazily
 * created object, and initParams runs the collect steps once in a fixed order. Each step stores
 * its field and appends a label and value to a shared text buffer, which is logged at the end. The
 * user agent and advertising ID can be filled in later on another thread, so their getters may
 * still return an empty string right after initParams returns. The two pixel-size methods measure
 * the display again on every call instead of reading stored state.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {
    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile DeviceInfo instance;
    private static String TAG = "ParamUtil";

    /**
     * The buffer collects every step's label and value for one log line. StringBuffer is
     * synchronized, so appends from the advertising-ID thread and from the pixel-size methods do
     * not corrupt it. It is never cleared and keeps growing across calls.
     */
    private StringBuffer info = new StringBuffer();
    /**
     * Set once by the first initParams call with a non-null context and never reset, so full
     * collection happens at most once per process.
     */
    private boolean initialized = false;

    // 包名
    private String packageName = null;
    // 版本号
    private int versionCode = -1;
    // app名称
    private String appName = null;

    // 移动无线网络类型，2G 3G 4G 或wifi
    private String networkType = "";

    // 运营商，中国移动 1，中国联通 2，中国电信 3
    private int operator = 0;

    // Android id
    private String androidId = "";

    // 手机imei号
    private String imei = "";

    // 设备中获取的sim卡信息
    private String deviceSim = "";

    // IMSI
    private String imsi = "";

    // 随机生成并保存的UUID
    private String uuid = "";

    // oaid
    private String oaid = "";

    // UA
    private String userAgent = "";

    // 设备类型，1为手机，2为平板
    private int deviceType = 1;

    // 像素密度
    private float density = 0f;

    // sim卡号
    private String iccid = "";

    // wifi bssid
    private String bssid = "";
    // wifi 信号强度
    private int rssi = 0;
    // wifi ssid
    private String ssid = "";
    // mac地址
    private String mac = "";
    // 手机号
    private String phoneNumber = "";
    // 横竖屏
    private String orientation = "0";
    // 设备应用渠道
    private String appChannel = "";
    //广告ID
    private volatile String googleAdsId = "";

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static DeviceInfo getInstance() {
        // This first check runs without the lock so later calls are cheap. The second check inside
        // the lock means two threads that both pass the first check still create only one
        // instance.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The caller should pass an application Context. A null context logs and returns, leaving
     * every field at its default. Repeat calls refresh only the user agent, and every other field
     * keeps the value from the first call.
     */
    public void initParams(Context appContext) {

        if (appContext == null) {
            AdLogger.log(TAG, "initParams ctx is null return");
            return;
        }

        if (initialized) {
            // Only the user agent is collected again here. On the main thread this also appends
            // another UA entry to the buffer.
            collectUserAgent(appContext);
            AdLogger.log(TAG, "initParams hasinit return ");
            return;
        }
        try {
            info.append("initParams");
            // The flag is set before any step runs. If a step throws, the catch below skips all
            // remaining steps and they are never retried, so those fields keep their defaults. A
            // missing phone-state privilege is caught inside its own step.
            initialized = true;
            collectPackageInfo(appContext);
            collectNetworkType(appContext);
            collectOperator(appContext);
            collectAndroidId(appContext);
            collectImei(appContext);
            collectDeviceSim(appContext);
            collectImsi(appContext);
            collectUuid(appContext);
            collectOaid(appContext);
            collectUserAgent(appContext);
            collectDisplay(appContext);
            collectIccid(appContext);
            collectWifiInfo(appContext);
            collectMac(appContext);
            collectPhoneNumber(appContext);
            collectOrientation(appContext);
            collectAppChannel(appContext);
            // The advertising ID is looked up on a separate thread, so its buffer entry may be
            // appended after the buffer is logged on the next line.
            collectGoogleAdsId(appContext);
            AdLogger.log(TAG, info.toString());
        } catch (Exception e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }

    }


    /**
     * 只收集
     * 包名
     * 版本号
     * app名称
     */
    private void collectPackageInfo(Context appContext) {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            // Flag 0 asks for no optional package details. If the package is not found,
            // packageName and appName stay null and versionCode stays -1.
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            this.packageName = packageInfo.packageName;
            this.versionCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            this.appName = (String) packageManager.getApplicationLabel(applicationInfo);
            info.append(" mPackageName : " + packageName);
            info.append(" mAppName : " + appName);
            info.append(" mVersionCode : " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AdLogger.log(TAG, " NameNotFoundException e: " + e.getMessage());
        }

    }

    /**
     * 收集
     * 移动无线网络类型 wifi 2G 3G 4G 5G
     */
    private void collectNetworkType(Context appContext) {
        String type = "";
        String subtypeName;
        ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the type stays an empty string.
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                subtypeName = netInfo.getSubtypeName();
                // Known subtype codes map to a generation label. For example, NETWORK_TYPE_LTE
                // gives "4G" and NETWORK_TYPE_EDGE gives "2G". Codes not listed here fall through
                // to a check on the subtype name.
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        type = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        type = "5G";
                        break;
                    default:
                        // A subtype name outside these three leaves the type as an empty string. A
                        // mobile network whose subtype is unknown is therefore reported the same
                        // way as no network.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            type = "3G";
                            break;
                        }
                }
            }

        }

        networkType = type;
        info.append(" mNetworkType : " + networkType);
    }

    /**
     * 运营商
     * 中国移动 1，中国联通 2，中国电信 3
     */
    private void collectOperator(Context appContext) {
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // This local variable shadows the imsi field. It is used only to classify the carrier, and
        // collectImsi fills the field later.
        String imsi = null;
        try {
            imsi = manager.getSubscriberId();
        } catch (SecurityException e) {
            // Without the phone-state privilege the value keeps its default and the other steps
            // still run.
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        if (!TextUtils.isEmpty(imsi)) {
            // IMSI prefixes are country code 460 plus a network code: 46000, 46002, 46004, 46007
            // and 46008 map to 1, 46001, 46006 and 46009 to 2, and 46003, 46005 and 46011 to 3.
            // Any other or empty IMSI leaves operator at 0.
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004")
                    || imsi.startsWith("46007") || imsi.startsWith("46008")) {
                //中国移动
                this.operator = 1;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                //中国联通
                this.operator = 2;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                //46003 中国电信
                this.operator = 3;
            }
        }
        info.append(" mOperators : " + operator);
    }

    /**
     * 收集
     * Android id
     */
    private void collectAndroidId(Context appContext) {
        // The value is read from system secure settings and stored as returned, with no fallback.
        this.androidId = android.provider.Settings.Secure.getString(appContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        info.append(" mAndroidID : " + androidId);
    }

    /**
     * 手机imei号
     */
    private void collectImei(Context appContext) {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // If the SecurityException is thrown, the field keeps its empty-string default and the
            // buffer records it as empty.
            this.imei = tm.getDeviceId();
        } catch (SecurityException e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        info.append(" mDeviceIMEI : " + imei);
    }

    /**
     * sim卡序列号
     */
    private void collectDeviceSim(Context appContext) {

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // This reads the same SIM serial call as collectIccid, so deviceSim and iccid hold the
            // same value.
            this.deviceSim = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        info.append(" mDeviceSIM : " + deviceSim);
    }

    /**
     * IMSI
     */
    private void collectImsi(Context appContext) {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            this.imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        info.append(" mDeviceIMSI : " + imsi);
    }

    /**
     * 随机生成并保存的UUID
     */
    private void collectUuid(Context appContext) {
        SharedPreferences sharedPrefs = appContext.getSharedPreferences("API", Context.MODE_PRIVATE);
        String storedUuid = sharedPrefs.getString("uuid", "");
        // The default of "" makes a first run, with nothing stored under "uuid" in the "API"
        // preferences, generate a fresh random UUID.
        if (storedUuid == null || storedUuid.length() == 0) {
            storedUuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("uuid", storedUuid);
            // commit writes synchronously, so the UUID is stored before initParams goes on. Later
            // launches read it back instead of generating a new one.
            editor.commit();
        }
        this.uuid = storedUuid;
        info.append(" mDeviceUUID : " + uuid);
    }

    /**
     * oaid
     */
    private void collectOaid(Context appContext) {
        // This takes whatever value the helper holds at this moment. It is not read again on later
        // initParams calls.
        this.oaid = BaseActivityHelper.getOAID();
        info.append(" mDeviceOAID : " + oaid);
    }

    /**
     * UA
     */
    private void collectUserAgent(final Context ctx) {

        if (ctx == null) {
            return;
        }

        // WebView must be created on the main thread. Off the main thread, the work is posted to
        // the main looper instead, so userAgent stays "" until the posted task runs, and that
        // branch appends nothing to the buffer.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            WebView webView = new WebView(ctx);
            WebSettings settings = webView.getSettings();
            this.userAgent = settings.getUserAgentString();
            info.append(" mDeviceUA : " + userAgent);
        } else {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = new WebView(ctx);
                    WebSettings settings = webView.getSettings();
                    userAgent = settings.getUserAgentString();
                }
            });
        }

    }

    /**
     * 像素密度
     */
    private void collectDisplay(Context appContext) {

        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        this.density = dm.density;

        // These sizes come from the resource display metrics, which can leave out system
        // decorations. The pixel-size getters below use real metrics instead.
        int pixWidth = dm.widthPixels;
        int pixHeight = dm.heightPixels;

        int densityDpi = dm.densityDpi;

        // Pixels divided by dots per inch gives the size in inches. For example, 1440x2560 at 480
        // dpi is 3 x 5.33 in, a diagonal of about 6.12, so the type stays 1. 1600x2560 at 320 dpi
        // is 5 x 8 in, about 9.43, so the type becomes 2.
        float widthInches = (float) pixWidth / densityDpi;
        float heightInches = (float) pixHeight / densityDpi;

        double inches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        // Below 7 inches the type keeps its default of 1.
        if (inches >= 7) {
            this.deviceType = 2;
        }

        // 设备类型	1手机2平板
        info.append(" mDensity : " + density);
        info.append(" mDeviceType : " + deviceType);

    }

    /**
     * 广告ID
     */
    private void collectGoogleAdsId(final Context appContext) {

        // A separate thread keeps the lookup from running on the caller's thread. The volatile
        // field makes the value it writes visible to readers on other threads.
        Thread adsIdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                googleAdsId = AdsIdHelper.getGoogleAdsId(appContext);
                info.append(" mGoogleADSID : " + googleAdsId);
            }
        });
        adsIdThread.start();
    }

    /**
     * 设备iccid
     */
    private void collectIccid(Context appContext) {

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // This is the same SIM serial call as in collectDeviceSim. A SecurityException leaves
            // the empty-string default.
            this.iccid = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        info.append(" mICCID : " + iccid);
    }

    /**
     * 收集设备wifi信息
     */
    private void collectWifiInfo(Context appContext) {

        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // The BSSID, RSSI and SSID are stored as the Wi-Fi service reports them, with no check on
        // whether Wi-Fi is connected.
        WifiInfo wifiInfo = wm.getConnectionInfo();
        this.bssid = wifiInfo.getBSSID();
        this.rssi = wifiInfo.getRssi();
        this.ssid = wifiInfo.getSSID();
        info.append(" mBssid : " + bssid);
        info.append(" mRssi : " + rssi);
        info.append(" mSsid : " + ssid);
    }

    private void collectAppChannel(Context appContext) {

        try {
            // Any exception from the helper is printed and appChannel keeps its empty default.
            this.appChannel = UserAppHelper.getAppChannelStatic();
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.append(" mAppChannel : " + appChannel);
    }

    private void collectMac(Context ctx) {
        // The lookup is delegated entirely to the helper, and its result is stored as returned.
        this.mac = MacAddressUtil.getMacAddress(ctx);
        info.append(" mMac : " + mac);
    }

    private void collectPhoneNumber(Context ctx) {

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The line number comes from the SIM. A SecurityException leaves phoneNumber as "".
            this.phoneNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            AdLogger.log(TAG, " e : " + e.getMessage());
        }
        info.append(" mNumber : " + phoneNumber);
    }

    private void collectOrientation(Context ctx) {

        // Only landscape becomes "1" and portrait becomes "0". Any other configuration value
        // leaves the previous value, which starts as "0".
        int ori = ctx.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = "1";
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = "0";
        }

        info.append(" mOrientation : " + orientation);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImei() {
        return imei;
    }

    public String getAppName() {
        return appName;
    }

    public String getOaid() {
        return oaid;
    }

    public float getDensity() {
        return density;
    }

    public int getOperator() {
        return operator;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceSim() {
        return deviceSim;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Returns the full display height by invoking Display.getRealMetrics through reflection on a
     * fresh DisplayMetrics. A null context returns 0. Each call also appends the height to the
     * shared buffer.
     */
    public int getHeightPixels(Context ctx) {
        if (ctx == null)
            return 0;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        // A fresh DisplayMetrics holds zeroes, so if the reflective call fails, the method returns
        // 0.
        int realHeight = dm.heightPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.append(" height : " + realHeight);
        return realHeight;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIccid() {
        return iccid;
    }

    /**
     * Returns "" until the background lookup started by initParams has finished.
     */
    public String getGoogleAdsId() {
        return googleAdsId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getRssi() {
        return rssi;
    }

    public String getMac() {
        return mac;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * Works like getHeightPixels but returns the real width. It returns 0 for a null context or
     * when the reflective call fails, and appends to the shared buffer on each call.
     */
    public int getWidthPixels(Context ctx) {
        if (ctx == null) return 0;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int realWidth = dm.widthPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        info.append(" width : " + realWidth);
        return realWidth;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * When initParams ran off the main thread, this returns "" until the posted WebView task has
     * run on the main looper.
     */
    public String getUserAgent() {
        return userAgent;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns 2 when the diagonal computed in collectDisplay was at least 7 inches, and 1
     * otherwise or when initParams has not run.
     */
    public int getDeviceType() {
        return deviceType;
    }
}
