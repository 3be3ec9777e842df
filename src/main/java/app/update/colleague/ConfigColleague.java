/*
 * Fetches the app's upgrade strategy from the remote config service and decides whether an update
 * should be offered. requestUpdate sends a Volley GET whose URL is built by buildRequestUrl and
 * carries the device and app details as one encoded query parameter. The reply is decrypted and
 * mapped to an UpdateAppBean by parseResponse, stored on the parent controller, and then judged by
 * shouldUpdate. The caller learns the outcome only through ClickStateCallback, which gets false on
 * any network error, empty reply or no-update verdict. The bean must be stored before the callback
 * fires, because later steps such as the dialog read it back from the controller.
 */
package app.update.colleague;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.appupdate.data.UpdateAppBean;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.utils.AppVersionHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConfigUtil;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.DeviceIdUtil;
import com.common.common.utils.EncodeUtil;
import com.common.common.utils.FirstPlayUtil;
import com.common.common.utils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.callback.ClickStateCallback;
import app.update.check.UpdateController;
import app.update.download.UpdateStatisticUtil;
import app.update.step.UpdateConfigStep;

public class ConfigColleague extends BaseColleague implements UpdateConfigStep {

    private final String logTag = "Update-ConfigColleague";
    /**
     * Key passed to CryptoUtil.decrypt in parseResponse to read the server reply.
     */
    private final String encryptKey = "YOUR_ENCRYPT_KEY";
    /**
     * Sent as the apiVersion field, so the request JSON carries 2.0.
     */
    private static final double API_VERSION = 2.0D;
    private String platformValue = "1";
    /**
     * Per-attempt timeout in milliseconds; with RETRY_COUNT 3 and a backoff multiplier of 1.0,
     * each of up to four attempts waits 10 seconds.
     */
    public static final int RETRY_TIMEOUT_MS = 10000;
    public static final int RETRY_COUNT = 3;

    /**
     * These values are the field names written into the request JSON, so changing one changes what
     * is sent.
     */
    private String pkgKey = "pkg";
    private String dbtIdKey = "dbtId";
    private String channelKey = "chnl";
    private String platformKey = "platform";
    private String apiVersionKey = "apiVersion";
    private String isTestModeKey = "isTestMode";
    private String firstPlayTimeKey = "firstPlayTime";
    private String currentVersionKey = "currentVersion";
    private String deviceIdKey = "deviceId";
    /**
     * Query parameter name under which the encoded JSON is appended to the URL.
     */
    private String encodeDataKey = "ENCODE_DATA";

    public ConfigColleague(UpdateController colleagueMediator) {
        super(colleagueMediator);
    }

    /**
     * Every call creates its own RequestQueue and posts one request, and the listeners below
     * deliver the result later. A successful reply stores the parsed bean on the parent before the
     * callback learns whether to proceed.
     */
    @Override
    public void requestUpdate(final ClickStateCallback callback) {
        RequestQueue requestQueue = Volley.newRequestQueue(UserApp.curApp());
        StringRequest request = new StringRequest(buildRequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(logTag, "onResponse result before encode : " + response);
                UpdateStatisticUtil.reportRequestConfigSuccess();
                // An empty body is handled like a network failure: no bean is stored and the
                // callback gets false.
                if (!TextUtils.isEmpty(response)) {
                    UpdateAppBean bean = parseResponse(response);
                    // Stored even when parseResponse fell back to a default bean, which replaces
                    // any bean kept from an earlier request.
                    parent.setUpdateBean(bean);
                    if (callback != null) {
                        callback.onStateChanged(shouldUpdate(bean));
                    }
                } else {
                    LogUtils.d(logTag, "response result is empty");
                    UpdateStatisticUtil.reportRequestConfigFail();
                    if (callback != null) {
                        callback.onStateChanged(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(logTag, "VolleyError error : " + error);
                UpdateStatisticUtil.reportRequestConfigFail();
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // With this policy Volley retries timeouts itself, and the error listener runs only after
        // the last attempt fails.
        request.setRetryPolicy(new DefaultRetryPolicy(RETRY_TIMEOUT_MS, RETRY_COUNT, 1.0F));
        requestQueue.add(request);
    }

    /**
     * Returns true only when the server flags an update and the installed version name differs
     * from the offered one. For example, installed 1.2.0 with newVersion 1.2.0 gives false, while
     * newVersion 1.3.0 gives true and reports a new version.
     */
    private boolean shouldUpdate(UpdateAppBean bean) {
        if (!bean.isUpdate()) {
            LogUtils.d(logTag, "当前没有升级任务 不执行后续操作");
            UpdateStatisticUtil.reportNotHaveNewVersion();
            return false;
        } else if (AppVersionHelper.getInstance().getVersionName(UserApp.curApp()).equals(bean.getNewVersion())) {
            LogUtils.d(logTag, "已经升级完成，不需要下载!");
            return false;
        }

        UpdateStatisticUtil.reportHaveNewVersion();
        return true;
    }

    /**
     * Joins the remotecfg host and the fixed path, then appends ?ENCODE_DATA= and the encoded
     * request JSON, giving
     * <remotecfg>/DbtRemoteConfig/appUpgrade/getStrategyInfo?ENCODE_DATA=<encoded>.
     */
    private String buildRequestUrl() {
        String baseUrl = NetConfig.getInstance().getUrl("remotecfg") + "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
        StringBuffer buffer = new StringBuffer(baseUrl);

        try {
            JSONObject json = new JSONObject();
            json.put(platformKey, platformValue);
            json.put(apiVersionKey, API_VERSION);
            // Sends 1 while debug logging is on and 0 otherwise.
            json.put(isTestModeKey, LogUtils.isDebug() ? 1 : 0);
            json.put(dbtIdKey, ConfigUtil.getInstance().getDbtId());
            json.put(pkgKey, CommonUtil.getAppPkgName(UserAppHelper.curApp()));
            json.put(channelKey, ChannelUtil.getInstance().getChannel());
            json.put(currentVersionKey, AppVersionHelper.getInstance().getVersionName(UserAppHelper.curApp()));
            json.put(firstPlayTimeKey, FirstPlayUtil.getFirstPlayTime(UserAppHelper.curApp()));
            json.put(deviceIdKey, DeviceIdUtil.getDeviceId());

            String requestJson = json.toString();
            LogUtils.d(logTag, "request json before encode : " + requestJson);
            requestJson = EncodeUtil.encode(requestJson);
            LogUtils.d(logTag, "request json after encode : " + requestJson);
            buffer.append("?");
            buffer.append(encodeDataKey).append("=");
            buffer.append(requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Decrypts with encryptKey and then reads the envelope. Only a code of 0 with a data object is
     * mapped onto UpdateAppBean through Gson; any other code or any parse exception returns a
     * freshly built bean. Because optInt yields 0 when code is absent, a reply with no code field
     * is treated as success.
     */
    private UpdateAppBean parseResponse(String response) {
        String result = CryptoUtil.decrypt(response, encryptKey, null);
        LogUtils.d(logTag, "onResponse result after decrypt : " + result);
        UpdateAppBean bean = new UpdateAppBean();
        try {
            JSONObject data = new JSONObject(result);
            int code = data.optInt("code");
            if (0 == code) {
                data = data.getJSONObject("data");
                if (data != null) {
                    bean = new Gson().fromJson(data.toString(), UpdateAppBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(logTag, "parseJson error" + e.getMessage());
        }
        return bean;
    }
}
