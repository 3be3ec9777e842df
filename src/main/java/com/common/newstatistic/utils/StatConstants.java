/*
 * Holds shared constants: small integers, SimpleDateFormat patterns, event type names, JSON keys
 * for uploaded data, and report paths. Many names ending in _ALT hold exactly the same literal as
 * their base name, so either name produces the same key. Two app-key values are computed when the
 * class loads, by calling StringCodec.decode.
 */
package com.common.newstatistic.utils;

public class StatConstants {

    /**
     * Named small integers for callers that compare against these values.
     */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int THREE = 3;
    public static final int FIVE = 5;
    /**
     * Patterns in SimpleDateFormat syntax; JsonDateUtil formats Dates with
     * DATE_TIME_COMPACT_FORMAT.
     */
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String DATE_TIME_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_TIME_MILLIS_COMPACT_FORMAT = "yyyyMMdd HH:mm:ss.SSS";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_COMPACT_FORMAT = "yyyyMMdd HH:mm:ss";

    // 对外开放的事件类型
    public static final String INSTALL_REFERENCE = "install_reference";//带上referrer信息
    public static final String APP_OPEN_EVENT = "app_open";//打开
    public static final String APP_HOME_EVENT = "app_home";//一个应用程序，placed from foreground to background
    public static final String APP_CLOSE_EVENT = "app_close";//关闭
    public static final String UNINSTALL_EVENT =  "uninstall";//卸载
    public static final String TRACK_EVENT =  "track";
    public static final String APP_RUN_EVENT =  "app_run";//app运行事件

    //上报属性
    public static final String REPORT_TYPE = "report_type";

    // 上传数据需要包含的header
    public static final String UUID_THIRD = "_uuid";
    /**
     * CHANNEL and CHANNEL_ALT hold the same string, as do the other _ALT pairs below, so switching
     * between them changes no key.
     */
    public static final String CHANNEL = "_chnl";
    public static final String ORIGINAL_CHANNEL = "_ori_chnl";
    public static final String CHANNEL_ALT = "_chnl";
    public static final String ORIGINAL_CHANNEL_ALT = "_ori_chnl";
    public static final String CHANNEL_FLAG = "_chnl_flag";
    public static final String CHANNEL_FLAG_ALT = "_chnl_flag";
    public static final String CHANNEL_AZB = "_chnl_azb";

    public static final String CHANNEL_AB = "_chnl_ab";
	
	/**
	 * CHANNEL_COUNTRY and CHANNEL_COUNTRY_ALT are equal.
	 */
	public static final String CHANNEL_COUNTRY = "_chnl_country";
    public static final String CHANNEL_COUNTRY_ALT = "_chnl_country";
	
    public static final String CHANNEL_AZB_ALT = "_chnl_azb";
    public static final String CHANNEL_AB_ALT = "_chnl_ab";
    public static final String PACKAGE_NAME = "_pkg";
    public static final String PACKAGE_NAME_ALT = "_pkg";
    public static final String DEVICE_ID = "_dev_id";
    public static final String DEVICE_ID_ALT = "_dev_id";
    public static final String DEVICE_MODEL = "_dev_model";
    public static final String DEVICE_MODEL_ALT = "_dev_model";
    public static final String MAC_ADDRESS = "_mac";
    public static final String MAC_ADDRESS_ALT = "_mac";
    public static final String IMEI = "_imei";
    public static final String IMEI_ALT = "_imei";
    public static final String BRAND = "_brand";
    public static final String BRAND_ALT = "_brand";
    public static final String OS_VERSION = "_os_version";
    public static final String IMSI = "_imsi";
    public static final String IMSI_ALT = "_imsi";
    public static final String ANDROID_ID = "_andr_id";
    public static final String ANDROID_ID_ALT = "_andr_id";
    public static final String APP_VERSION = "_app_ver";
    /**
     * Unlike its neighbours, this constant has a lowercase name; its key follows the same
     * underscore-prefixed style.
     */
    public static final String region = "_region";
    public static final String USER_ID = "_user_id";
    public static final String CARRIER = "_carrier";



    public static final String MANUFACTURER = "_manufacturer";
    public static final String TRIGGER_TYPE = "_trigger_type";

    /**
     * EVENT_TYPE, EVENT_NAME and EVENT_TIME are keys describing each reported event.
     */
    public static final String EVENT_TYPE = "_event_type";

    /**
     * UUID equals UUID_THIRD and UUID_ALT, so all three refer to one key.
     */
    public static final String UUID = "_uuid";
    public static final String UUID_ALT = "_uuid";
    public static final String EVENT_NAME = "_event_name";
    public static final String EVENT_TIME = "_event_time";
    // 第一次打开App的时间
    public static final String FIRST_TIME = "_fst_time";
    /**
     * INSTALL_TIME and FIRST_TIME are separate keys.
     */
    public static final String INSTALL_TIME = "_inst_time";

    public static final String INSTALL_VERSION = "_inst_ver";
    public static final String INSTALL_VERSION_ALT = "_inst_ver";

    public static final String OS_TYPE = "_os_type";
    public static final String OS_TYPE_ALT = "_os_type";
    public static final String GAID = "_gaid";
    public static final String GAID_ALT = "_gaid";
    public static final String AD_ID = "_ad_id";
    public static final String AD_ID_ALT = "_ad_id";
    public static final String IDFV = "_idfv";
    public static final String APP_VERSION_FULL = "_app_version";
    public static final String IDFA = "_idfa";
    public static final String NETWORK_TYPE = "_network_type";
    public static final String OS_VER = "_os_ver";

    /**
     * Relative paths for event reports and user reports; callers supply the host.
     */
    public static final String EVENT_REPORT_PATH = "/EventStatServ/report.do";
    public static final String USER_REPORT_PATH = "/UserStatServ/reportV2";

    /**
     * Plain keys without the leading underscore used by most keys above.
     */
    public static final String ZONE = "zone";
    public static final String LANG = "lang";
    public static final String API_VERSION = "apiver";
    public static final String PROPERTIES = "properties";
    public static final String PROPERTIES_ALT = "properties";
    public static final String SERIAL = "serial";

    /**
     * Both fields pass the same literal to StringCodec.decode during class initialization, so an
     * exception thrown there makes StatConstants fail to load.
     */
    public static final String APP_KEY_PREV = StringCodec.decode("di_tbd_");
    public static final String APP_KEY_NEXT = StringCodec.decode("di_tbd_");

    public static final String ADS_TAG = "ADS";
    public static final String NDS_TAG = "NDS";
    /**
     * Time-related keys: the user-side time, a calibration time, the zone offset, the day and the
     * duration.
     */
    public static final String USER_TIME = "_user_time";
    public static final String CALIBRATION_TIME = "_calibration_time";
    public static final String ZONE_OFFSET = "_zone_offset";
    public static final String DAY = "_day";//天
    public static final String DURATION = "_duration";
    /**
     * Screen dimensions are sent under separate width and height keys.
     */
    public static final String SCREEN_WIDTH = "_scr_width";
    public static final String SCREEN_HEIGHT = "_scr_height";
    public static final String DATE = "_date";
    public static final String DATE_ALT = "_date";
    public static final String DEVICE_TYPE = "_dev_type";
    public static final String DEVICE_TYPE_ALT = "_dev_type";

	
    /**
     * These keys have no underscore prefix, unlike the device and app keys.
     */
    public static final String AF_SOURCE = "afsource";
    public static final String AF_CAMPAIGN = "afcampaign";
    public static final String AF_ID = "afid";
    public static final String MANUFACTURER_SHORT = "_mfr";
    public static final String DEVICE_SERIAL = "_devsn";
    public static final String CPU_ABI = "_cpu_abi";
    /**
     * OAID and OAID_ALT are equal.
     */
    public static final String OAID = "_oaid";
    public static final String OAID_ALT = "_oaid";
}
