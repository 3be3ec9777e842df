/*
 * Shared constants for the ad request code: encoded endpoint strings that RequestUtil passes
 * through StringResolver.decode to get a base URL, version numbers and an adapter id that decide
 * which query parameters RequestUtil.buildParams sends, and nested holders of string keys for
 * creative types, ad types, tracking and download events and URL placeholders. Only requestCount
 * and SKIP_LABEL are not final, so other code can change them, and RequestUtil reads the current
 * requestCount on each build.
 */
package com.renralin.api.utils;

public class AdConstants {

    public static final float DEFAULT_RATIO = 1.0f;
    /**
     * Sent as the dbtver parameter through Float.toString, which yields "5.8".
     */
    public static final float SDK_VERSION = 5.8f;
    public static final String SUCCESS_STATUS = "success";
    public static final String FAILURE_STATUS = "failure";

    public static final int SUCCESS_CODE = 1;
    public static final String KEY_UUID = "uuid";

    /**
     * These are encoded, not literal URLs. RequestUtil.buildEncodedUrl decodes this one and uses
     * it only when DomainManager has no adsapi domain. BACKUP_URL and ALT_URL feed buildUrl, and
     * API_URL feeds buildRequestUrl.
     */
    public static final String DEFAULT_URL = "==wbk5SawF2LyVmdyV2UpBXQzRWQvUDN0gjOuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
    public static final String BACKUP_URL = "==wbk5SawF2LyVmdyV2UpBXQzRWQv42Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";
    public static final String ALT_URL  = "=8GZukGch9iclZnclNVawF0ckF0Lt92Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";
    public static final String API_URL  = "==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
    public static final String ENCODE_DATA_KEY = "ENCODE_DATA";
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_105 = 105;
    public static final int CODE_104 = 104;
    public static final int CODE_106 = 106;
    public static final int CODE_103 = 103;
    public static final int CODE_102 = 102;
    /**
     * An adapter id equal to this makes RequestUtil.buildParams add config version parameters and
     * leave out six device identifier parameters.
     */
    public static final int ADS_TYPE_DB = 21;
    /**
     * Mutable. RequestUtil.buildParams reads it as rqcount but does not increment it, so the count
     * sent is whatever value other code last stored here.
     */
    public static int requestCount = 1;
    public static String SKIP_LABEL = "跳过";
    /**
     * Sent as dbtLocVer through Double.toString, giving "2.0", and only for adapter id
     * ADS_TYPE_DB.
     */
    public static final Double LOC_VERSION = 2.0;

    public static final String LOG_TAG_API = "API";

    public static final String DB_VERSION_KEY = "DBVersion";

    /**
     * An inner class rather than a static nested one, but its fields are compile-time constants,
     * so they are read as AdConstants.CreativeType.IMG without any instance.
     */
    public class CreativeType {
        public static final String IMG = "img"; // 图片
        public static final String HTML = "html"; // HTML
        public static final String VIDEO = "video"; // 视频
        public static final String TXT = "txt"; // 文字
        public static final String IMG_TXT = "img_txt"; // 文字+图片
    }

    public static class StatusCode {
        public static final int ZERO = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;

    }

    public class AdType {
        public static final String SPLASH = "splash";
        public static final String BAN = "ban";
        public static final String VIDEO = "video";
        public static final String ITST = "itst";
        public static final String FEEDS = "feeds";

    }

    /**
     * The five download_ values repeat the DownloadEvents strings exactly, so a comparison against
     * either holder matches; FAIL exists only here.
     */
    public class TrackEvents {
        public static final String REQUEST = "Track_request";
        public static final String SHOW = "Track_Show";
        public static final String DEEPLINK_FAIL = "Track_deeplink_fail";
        public static final String CLICK = "Track_Click";
        public static final String CLOSE = "Track_Colse";
        public static final String DRAW = "Track_draw";
        public static final String DEEPLINK = "Track_deeplink";


        public static final String BEGIN = "download_begin";
        public static final String OPEN = "download_open";
        public static final String ACCESS = "download_access";
        public static final String INSTALL = "download_install";
        public static final String FAIL = "download_fail";
    }

    public class DownloadEvents {

        public static final String BEGIN = "download_begin";
        public static final String OPEN = "download_open";
        public static final String ACCESS = "download_access";
        public static final String INSTALL = "download_install";
    }

    /**
     * These are literal tokens that include the braces, so any substitution has to match this
     * exact text.
     */
    public class PlaceholderConstants {
        public static final String CLICK_ID_PLACEHOLDER = "{DBT_CLICK_ID}";
        public static final String PLAY_SEC_PLACEHOLDER = "{DBT_PLAY_SEC}";
        public static final String DOWN_X_PLACEHOLDER = "{DBT_DOWN_X}";
        public static final String DOWN_Y_PLACEHOLDER = "{DBT_DOWN_Y}";
        public static final String UP_X_PLACEHOLDER = "{DBT_UP_X}";
        public static final String UP_Y_PLACEHOLDER = "{DBT_UP_Y}";
        public static final String R_DOWN_X_PLACEHOLDER = "{DBT_R_DOWN_X}";
        public static final String R_DOWN_Y_PLACEHOLDER = "{DBT_R_DOWN_Y}";
        public static final String R_UP_X_PLACEHOLDER = "{DBT_R_UP_X}";
        public static final String R_UP_Y_PLACEHOLDER = "{DBT_R_UP_Y}";
    }

}
