/*
 * Decides at startup whether to show a privacy consent dialog, shows it, and reports the outcome
 * to a PrivacyDelegate. showPrivacy keeps the context in a weak reference and stores the delegate.
 * shouldShowPrivacyAlert then weighs region, config, the stored agreement flag, any need for a
 * permission upgrade and a two-day frequency window. checkPrivacyUpdate compares a version from
 * online config with the saved one and may show an update dialog instead. The click handlers save
 * the agreement, the accepted update version and a timestamp, then send a result code to the
 * delegate. A separate start confirmation dialog shares currentDialog with the privacy dialogs.
 */
package com.common.privacyv2.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserAppHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.permission.PermissionCompat;
import com.common.common.utils.ConfigValueUtil;
import com.common.common.utils.DeviceInfoUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.privacyv2.dialog.BasePrivacyDialog;
import com.common.privacyv2.dialog.PrivacyDialog;
import com.common.privacyv2.dialog.PrivacyDialog2;
import com.common.privacyv2.dialog.StartConfirmDialog;
import com.common.privacyv2.dialog.UpdateDialog;
import com.common.route.privacy.PrivacyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.common.version.PrivacyDescProvider;

public class PrivacyDialogProvider implements PrivacyProvider{

    private static final String TAG = "PrivacyProviderImpl";
    /**
     * Event names sent through BaseActivityHelper.onNewEvent; eventDialog events carry a "type"
     * entry naming the action, such as "show", "confirm" or "update_quit".
     */
    private final String eventDialog = "dbt_privacy_dlg";
    private final String eventAgree = "dbt_privacy_agree";
    private final String eventDisagreePre = "dbt_privacy_disagree_pre";
    private final String eventAgreeDlg2 = "dbt_privacy_agree_dlg2";
    private final String eventDisagreeDlg2 = "dbt_privacy_disagree_dlg2";

    /**
     * Preference key for the last update version the user accepted; getSavedUpdateVersion compares
     * it with the online version.
     */
    private static String updateVersionKey = "DBT_PRIVACY_UPDATE_VERSION_KEY";
    /**
     * Width in whole days of the frequency window: isInPermissionFrequencyWindow reports true
     * while fewer than this many days have passed since the stored timestamp.
     */
    private static int minIntervalDays = 2;

    /**
     * Bound to the main looper so that reopenConfirmPage and closeConfirmPage can show or dismiss
     * currentDialog when they are called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by checkPrivacyUpdate only when the online version is newer, and written to preferences
     * only on confirm. If the user quits, the saved version stays older and the update dialog
     * comes back on the next check.
     */
    private int pendingUpdateVersion; //内存缓存一下newVersion，同意后才保存

    /**
     * Becomes true once showPrivacyDialog has run; enterConfirmPage then skips the start
     * confirmation page and reports code 13.
     */
    private boolean dialogShown; //默认为false
    /**
     * The dialog shown most recently, whether privacy, update or start confirmation; onDestroy
     * dismisses it and showPrivacy checks it to avoid stacking dialogs.
     */
    private PrivacyDialog2 currentDialog;
    private PrivacyDelegate delegate;

    /**
     * Stays null until showPrivacy runs, so every method that calls getContext needs showPrivacy
     * first. Most callers cast the context to Activity, so an Activity is expected.
     */
    private WeakReference<Context> activityRef = null;

    private static final int delayMillis = 500;

    /**
     * Computed by shouldShowPrivacyAlert from region, config and the device-model rule; it also
     * gates the update check in showPrivacy.
     */
    private boolean needConfirm = false;

    static final String VERSION = "1.1.2";

    /**
     * Key for the frequency timestamp, stored as a decimal string of epoch seconds by
     * resetPermissionFrequencyControlStartTime.
     */
    private static String lastShowTimeKey = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Created lazily from the "DBTPrivacy" preference file, which holds the "alreadyAgreeFlag"
     * boolean.
     */
    SharedPreferences prefs;

    /**
     * Set as a side effect of shouldShowPrivacyAlert; showPrivacy reads it to force mix mode on.
     */
    private boolean needPermissionUpgrade = false; //是否需要权限升级
    /**
     * Caches display widths per string so calcDisplayWidth runs once for each distinct text.
     */
    private HashMap<String,Integer> textWidthCache = new HashMap<>();

    private void buildUpdateAlertMap(String newContent) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("alertType", "update");//添加普通业务事件参数
    }

    private void buildUpdateAlertMapFromString(String newVersion) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("alertType", "update");//添加普通业务事件参数
    }

    /**
     * Writes pendingUpdateVersion as is, so it must have been set by checkPrivacyUpdate
     * beforehand; otherwise its default of 0 is stored.
     */
    private void saveUpdateVersion() {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), updateVersionKey, pendingUpdateVersion);
    }

    /**
     * Sends the agreement notice first, then saves the version, so a confirmed update is not
     * offered again until a higher version appears online.
     */
    private void confirmUpdateVersion() {
        com.common.privacy.base.helper.PrivacyBaseHelper.notifyPrivacyAgreed();
        saveUpdateVersion();
    }

    /**
     * The default of 0 means any positive online version counts as new on a first run.
     */
    private int getSavedUpdateVersion() {
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), updateVersionKey, 0);
    }

    /**
     * Returns null outside game mode, because fetchPermissionList returns null there.
     */
    private List<String> getPermissionNames(Activity activity){
        return fetchPermissionList(activity);
    }

    /**
     * Merges the necessary permissions for this SDK level with the extra ones, then turns each
     * into a name/description item. Unknown permissions are skipped, and so is any permission
     * whose identifier was already used. Example: two permissions that both map to identifier
     * "storage" give one item, with the first one's name and desc.
     */
    public List<PrivacyDialog.PermissionItem> buildPermissionItems(Activity activity){
        List<PrivacyDialog.PermissionItem> permissionItems = new ArrayList<>();
        String[] necessaryPermissions;
        // Runtime permissions exist from API level M, so older devices use the compat list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            necessaryPermissions = com.common.common.permission.PermissionHelper.getNecessaryPermissions(activity);
        }else {
            necessaryPermissions = PermissionCompat.getNecessaryPermissions();
        }
        // A null permission array yields an empty list, not null.
        if (necessaryPermissions == null)
            return permissionItems;

        List<String> necessaryPermissionsList = Arrays.asList(necessaryPermissions);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
        // would throw UnsupportedOperationException.
        List<String> allNecessaryPermissionsList = new ArrayList<>(necessaryPermissionsList);
        List<String> extraPermissionsList = com.common.common.permission.PermissionInfoManager.getInstance().getExtraPermissions();
        for (String extraPermission : extraPermissionsList){
            if (!allNecessaryPermissionsList.contains(extraPermission)){
                allNecessaryPermissionsList.add(extraPermission);
            }
        }
        String[] allNecessaryPermissions = allNecessaryPermissionsList.toArray(new String[allNecessaryPermissionsList.size()]);

        if (allNecessaryPermissions != null){
            List<String> permissionIds = new ArrayList<>();
            for (String permission: allNecessaryPermissions){
                HashMap<String, String> permissionInfo = com.common.common.permission.PermissionInfoManager.getInstance().getPermissionInfo(permission);
                if (permissionInfo != null){
                    String identifier = permissionInfo.get("identifier");
                    String name = permissionInfo.get("name");
                    String desc = permissionInfo.get("desc");
                    // Deduplicates by identifier rather than by permission string, so several
                    // permissions in one group share a single dialog row.
                    if (!permissionIds.contains(identifier)){
                        permissionItems.add(new PrivacyDialog.PermissionItem(name,desc));
                        permissionIds.add(identifier);
                    }
                }
            }
        }
        return permissionItems;
    }

    /**
     * checkPrivacyUpdate calls this with code 0 and the full update text, prefix included.
     */
    interface UpdateCallback{
        void showUpdate(int code, String content);
    }

    private boolean hasAgreedFlag(){
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("alreadyAgreeFlag", false);
    }

    /**
     * Notifies listeners before the flag is written; apply saves asynchronously, but an immediate
     * read through the same prefs object already sees true.
     */
    private void setAgreedFlag(){
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        com.common.privacy.base.helper.PrivacyBaseHelper.notifyPrivacyAgreed();
        prefs.edit().putBoolean("alreadyAgreeFlag", true).apply();
    }

    private boolean isNeedConfirm(){
        return needConfirm;
    }

    /**
     * Raises a persistent show counter on every call, then builds either the first-consent dialog
     * (empty update) or the update dialog. Quit reports 0 to the delegate and confirm reports 1.
     */
    private void showPrivacyDialog(String update, boolean isManual){
        int underAgeLimitLevel = getUnderAgeLimitLevel();
        int privacyAlertShowCount = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", 0);
        privacyAlertShowCount++;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", privacyAlertShowCount);

        List<PrivacyDialog.PermissionItem> permissionItems = buildPermissionItems((Activity) getContext());
        // An automatic update dialog has no permission list; the first-consent dialog and the
        // mix-mode update dialog (isManual true) keep it.
        if (!isManual && !TextUtils.isEmpty(update)){
            permissionItems = null;
        }

        PrivacyDialog dialog;
        if (TextUtils.isEmpty(update)) {
            dialog = new PrivacyDialog(getContext(), false, underAgeLimitLevel, getPermissionNames((Activity) getContext()), permissionItems, new BasePrivacyDialog.ClickListener() {
                @Override
                public boolean onClick(int index, int type) {
                    Log.d("ClickActionType", "" + type);
                    if (type == PrivacyDialog2.ACTION_QUIT) {
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "quit");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});

                        if (delegate != null) {
                            delegate.onComplete(0, "");
                        }
                        return true;
                    } else if (type == PrivacyDialog2.ACTION_AGE_TIPS) {
                        com.common.common.eligibleage.EligibleAgeHelper.showAgeTips((Activity) getContext());
                        return false;
                    } else if (type == PrivacyDialog2.ACTION_CONFIRM) {
                        // Confirm saves the agreement, closes the previously stored dialog,
                        // records the agreement event and starts the frequency window.
                        setAgreedFlag();
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }

                        BaseActivityHelper.onNewEvent(eventAgree);
                        //保存同意政策的时间，用来进行同意政策弹框的频率控制
                        resetPermissionFrequencyControlStartTime();

                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "confirm");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                        if (delegate != null) {
                            delegate.onComplete(1, "");
                        }
                        return false;
                    } else if (type == PrivacyDialog2.ACTION_PRIVACY_POLICY) {
                        com.common.privacy.base.helper.PrivacyBaseHelper.openPrivacyPolicy((Activity) getContext());
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "goPrivacy");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                    } else if (type == PrivacyDialog2.ACTION_USER_AGREEMENT) {
                        com.common.privacy.base.helper.PrivacyBaseHelper.openUserAgreement((Activity) getContext());
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "goLicense");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                    }

                    return false;
                }

                @Override
                public void onClose() {
                }
            });
        }else{
            dialog = new UpdateDialog(getContext(), false, underAgeLimitLevel, update, getPermissionNames((Activity) getContext()), permissionItems, new BasePrivacyDialog.ClickListener() {
                @Override
                public boolean onClick(int index, int type) {
                    Log.d("ClickActionType", "" + type);
                    if (type == PrivacyDialog2.ACTION_QUIT) {
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "update_quit");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});

                        if (delegate != null) {
                            delegate.onComplete(0, "");
                        }
                        return true;
                    } else if (type == PrivacyDialog2.ACTION_AGE_TIPS) {
                        com.common.common.eligibleage.EligibleAgeHelper.showAgeTips((Activity) getContext());
                        return false;
                    } else if (type == PrivacyDialog2.ACTION_CONFIRM) {
                        // Turning mix mode off means later launches no longer check for update
                        // content before the normal dialog, unless a permission upgrade sets it
                        // again. confirmUpdateVersion then saves pendingUpdateVersion.
                        setAgreedFlag();
                        setMixModeEnabled(false);
                        confirmUpdateVersion();
                        if (delegate != null) {
                            delegate.onComplete(1, "");
                        }

                        BaseActivityHelper.onNewEvent(eventAgree);
                        //保存同意政策的时间，用来进行同意政策弹框的频率控制
                        resetPermissionFrequencyControlStartTime();

                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "update_confirm");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                        return false;
                    } else if (type == PrivacyDialog2.ACTION_PRIVACY_POLICY) {
                        com.common.privacy.base.helper.PrivacyBaseHelper.openPrivacyPolicy((Activity) getContext());
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "update_goPrivacy");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                    } else if (type == PrivacyDialog2.ACTION_USER_AGREEMENT) {
                        com.common.privacy.base.helper.PrivacyBaseHelper.openUserAgreement((Activity) getContext());
                        HashMap<String, Object> eventInfo = new HashMap<>();
                        eventInfo.put("type", "update_goLicense");//添加普通业务事件参数
                        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                    }

                    return false;
                }

                @Override
                public void onClose() {
                }
            });
        }
        // currentDialog and dialogShown are set after showing; enterConfirmPage and showPrivacy
        // depend on both.
        dialog.showIfHidden();
        currentDialog = dialog;
        dialogShown = true;

        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", TextUtils.isEmpty(update) ? "show" : "update_show");//添加普通业务事件参数
        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
    }

    /**
     * Persisted flag; when it is on, showPrivacy looks for update content before falling back to
     * the first-consent dialog.
     */
    boolean isMixModeEnabled(){
        return SharedPreferencesUtil.getInstance().getBoolean(getContext(), "enable_privacy_MSG_mix_mode", false);
    }

    void setMixModeEnabled(boolean enabled){
        SharedPreferencesUtil.getInstance().setBoolean(getContext(), "enable_privacy_MSG_mix_mode", enabled);
    }

    /**
     * A plain case-sensitive substring test on the device model, so only a model string containing
     * the literal in lowercase matches.
     */
    public static boolean isHuaweiDevice(){
        String model = DeviceInfoUtil.getInstance().getDeviceModel();
        return model != null && model.contains("huawei");
    }

    /**
     * Reads a JSON string from the "privacy_update_info" online parameter that holds an integer
     * "version" and a string "content". Example: saved 3 and online 4 sets pending to 4, calls
     * back with the prefix, "<br>" and the content, then returns true; online 3 returns false. A
     * parse or cast failure is logged and returns false.
     */
    public boolean checkPrivacyUpdate(final UpdateCallback callback, final String extra) {
        final String privacyUpdateInfoKey = "privacy_update_info";
        LogUtils.d(TAG, "going to check privacy update content.");
        // Online config is initialised on demand, because this may run before anything else has
        // started it.
        if (!com.common.common.onlineconfig.OnlineConfigManager.isInitialized()) {
            com.common.common.onlineconfig.OnlineConfigManager.init(UserAppHelper.curApp());
        }
        String content = ConfigValueUtil.getString(BaseActivityHelper.getOnlineConfigParams(privacyUpdateInfoKey), null);
        if (!TextUtils.isEmpty(content)){
            LogUtils.d(TAG,"privacy update content exist.");
            try {
                JSONObject jsonObject = new JSONObject(content);
                int savedVersion = getSavedUpdateVersion();
                // The cast only works if "version" parses as an Integer; a string or floating
                // value throws ClassCastException, which the catch turns into false.
                int newVersion = (int) jsonObject.get("version");
                LogUtils.d(TAG,"privacy update oldVersion= " + savedVersion + " newVersion= " + newVersion);

                if (newVersion > savedVersion){
                    pendingUpdateVersion = newVersion;
                    String update = jsonObject.getString("content");
                    String prefix = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";
                    // The prefix is a non-empty literal, so the text is always prefixed and the
                    // empty check that follows passes even when "content" is blank.
                    if (!TextUtils.isEmpty(prefix)){
                        prefix += "<br>";
                        update = prefix + update;
                    }

                    if(!TextUtils.isEmpty(update)) {
                        LogUtils.d(TAG, "Going to show new update content");
                        if (callback != null) {
                            callback.showUpdate(0, update);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,"checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    /**
     * new Handler() binds to the looper of the calling thread, so this must run on a looper
     * thread; the dialog then appears after delayMillis (500 ms).
     */
    void showPrivacyDialogDelayed(final String update, final boolean isManual) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog(update,isManual);
            }
        }, delayMillis);
    }

    @Override
    public void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        this.delegate = delegate;
        if (com.common.privacyv2.config.PrivacyConfig.gameMode && !dialogShown) {
            //目前确认页，就是一个Dialog，所以这里主要验证StartAct是不是空或者已经销毁
            if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                LogUtils.d(TAG, "StartAct is null or isFinish");
                if (this.delegate != null) {
                    this.delegate.onComplete(13, "");
                }
                return;
            }
            showStartConfirmPage();
        } else {
            if (this.delegate != null) {
                this.delegate.onComplete(13, "");
            }
        }
    }

    /**
     * On confirm, reports 12 once and clears delegate. reopenConfirmPage needs a non-null
     * delegate, so a confirmed start page is never shown again.
     */
    void showStartConfirmPage() {
        int underAgeLimitLevel = getUnderAgeLimitLevel();
        StartConfirmDialog dialog = new StartConfirmDialog(getContext(), underAgeLimitLevel, getPermissionNames((Activity) getContext()), new BasePrivacyDialog.ClickListener() {
            @Override
            public boolean onClick(int index, int type) {
                if (type == PrivacyDialog2.ACTION_CONFIRM) {
                    if (delegate != null) {
                        delegate.onComplete(12, "");
                        delegate = null;
                    }

                    HashMap<String, Object> eventInfo = new HashMap<>();
                    eventInfo.put("type", "start_confirm");//添加普通业务事件参数
                    BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
                    return true;
                } else if (type == PrivacyDialog2.ACTION_AGE_TIPS) {
                    com.common.common.eligibleage.EligibleAgeHelper.showAgeTips((Activity) getContext());
                }
                return false;
            }

            @Override
            public void onClose() {

            }
        });
        dialog.showIfHidden();
        currentDialog = dialog;

        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("type", "start_show");//添加普通业务事件参数
        BaseActivityHelper.onNewEvent(eventDialog, eventInfo, new int[]{1});
    }

    @Override
    public void reopenConfirmPage() {
        LogUtils.d(TAG, "reopenConfirmPage Step1 ");
        if (com.common.privacyv2.config.PrivacyConfig.gameMode) {
            LogUtils.d(TAG, "reopenConfirmPage Step2 ");
            if (currentDialog != null && currentDialog instanceof StartConfirmDialog && !currentDialog.isShowing() && delegate != null) {
                LogUtils.d(TAG, "reopenConfirmPage Step3 ");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currentDialog.show();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentDialog.show();
                        }
                    });
                }
            }
        }
    }


    private Context getContext() {
        return activityRef.get();
    }

    /**
     * Looks up the level through reflection so this class has no compile-time link to the game
     * helper. It returns 0 outside game mode or if the class, method or call fails.
     */
    int getUnderAgeLimitLevel(){
        int underAgeLimitLevel = 0;
        if(com.common.privacyv2.config.PrivacyConfig.gameMode){
            try {
                Class<?> clazz = Class.forName("com.common.game.GameActHelper");
                Method method = clazz.getMethod("getUnderAgeLimitLevelStatic");
                underAgeLimitLevel = (int) method.invoke(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return underAgeLimitLevel;
    }

    /**
     * Decodes as UTF-8 and appends "\n" after every line, so the result ends with a newline.
     * Returns null on any decoding or read error and always closes the reader.
     */
    private String readStreamToString(InputStream is){
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String line = null;
        try {
            while((line = br.readLine())!=null){
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * The "HiddenYouxiBeian" config flag selects which asset is read; a missing asset returns
     * null.
     */
    public String readPrivacyContent(){
        try {
            InputStream is = null;
            if(ConfigHelper.getBoolean("HiddenYouxiBeian",false)) {
                is = getContext().getAssets().open("UserPrivacyContentApp.txt");
            }else{
                is = getContext().getAssets().open("UserPrivacyContent.txt");
            }
            return readStreamToString(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String readPrivacyTemplate(){
        try {
            return readStreamToString(getContext().getAssets().open("UserPrivacyTemplate.txt"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String readQuitContent(){
        try {
            return readStreamToString(getContext().getAssets().open("UserPrivacyQuitContent.txt"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * needConfirm is true when the config allows the dialog, "AppLocation" is 0 and the region is
     * "cn" (one channel value also counts as "cn"). A device-model match replaces this result and
     * drops the region test. Example: domestic, config true, region cn, not agreed, last agreement
     * five days ago returns true; agreed with no permission upgrade returns false.
     */
    private boolean shouldShowPrivacyAlert(){
        boolean isCNRegion = "cn".equalsIgnoreCase(DeviceInfoUtil.getInstance().getCountryCode());
        String channel = UserAppHelper.getUmengChannel();
        if("oppo".equalsIgnoreCase(channel)){
            isCNRegion = true;
        }

        boolean isDomesticRegion = ConfigHelper.getInt("AppLocation", 0) == 0;
        int cnControl = isDomesticRegion ? 1 : 0;
        //是否通过配置显示
        boolean showPrivacyDialog = ConfigHelper.getBoolean("ShowStartActPrivacyDlg", true);
        //是否同意文案
        boolean isAlreadyAgree = hasAgreedFlag();
        //是否需要权限确认
        boolean needUpgrade = com.common.common.permission.PermissionHelper.needPermissionUpgrade((Activity) getContext());
        needPermissionUpgrade = needUpgrade;

        LogUtils.d(TAG,"CN地区：" + isCNRegion + ",市场需要:" + showPrivacyDialog + ",用户同意:" +
                "" + isAlreadyAgree);
        if(showPrivacyDialog && cnControl != 0 && isCNRegion){
            needConfirm = true;
        }else{
            needConfirm = false;
        }

        //匹配华为规则
        if(isHuaweiDevice()){
            if(showPrivacyDialog && cnControl != 0){
                needConfirm = true;
            }else{
                needConfirm = false;
            }
        }

        // Repeating needs both no stored agreement and no active frequency window; a permission
        // upgrade alone is enough to show the dialog again.
        boolean isNeedRepeat = !isAlreadyAgree && !isInPermissionFrequencyWindow();
        LogUtils.d(TAG,"权限升级：" + needUpgrade + ",时间间隔判断:" + isNeedRepeat);
        return needConfirm && (isNeedRepeat || needUpgrade);
    }

    /**
     * Counts whole days through integer division. Example: 172799 seconds gives day 1 (inside),
     * 172800 gives day 2 (outside). Division truncates toward zero, so a stored time up to a day
     * in the future still counts as inside; a day or more ahead gives a negative value and falls
     * outside.
     */
    private boolean isInPermissionFrequencyWindow(){
        boolean isAtPermissionFrequencyControl = false;
        //第一步：获取存储的上一次的时间
        String lastShowTime = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), lastShowTimeKey, null);
        //第二步，判断时间是不是在间隔天数内
        if (lastShowTime != null){
            // The stored value is expected to be the decimal seconds string written by
            // resetPermissionFrequencyControlStartTime.
            long lastShowSeconds = Long.parseLong(lastShowTime);
            long nowSeconds = System.currentTimeMillis()/1000;
            long dayDiff = ((nowSeconds - lastShowSeconds)/ 3600)/ 24;
            LogUtils.d(TAG,"isAtPermissionFrequencyControl diff day == " + dayDiff);
            if(dayDiff >= 0 && dayDiff < minIntervalDays){
                isAtPermissionFrequencyControl = true;
            }
        }
        return isAtPermissionFrequencyControl;
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy ");
        if(currentDialog != null){
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    public void enablePermissionAlert() {
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean("alreadyAgreeFlag",false).apply();
    }

    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate) {
        // Game mode is recomputed on every call as the inverse of "HiddenYouxiBeian", and
        // fetchPermissionList, getUnderAgeLimitLevel and the confirm page all read it.
        com.common.privacyv2.config.PrivacyConfig.gameMode = !ConfigHelper.getBoolean("HiddenYouxiBeian",false);
        if(currentDialog !=null && currentDialog.dialog != null && currentDialog.dialog.isShowing()){
            LogUtils.d(TAG,"Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        activityRef = new WeakReference<>(context);
        this.delegate = delegate;
        // Replaces any lazily created prefs with the file from this context, and does so before
        // shouldShowPrivacyAlert reads the agreement flag.
        prefs = context.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        boolean needPrivacyAlert = shouldShowPrivacyAlert();
        if(needPrivacyAlert){
            if(isNeedConfirm()) {
                boolean mixMode = isMixModeEnabled();
                if(needPermissionUpgrade){
                    // A permission upgrade turns mix mode on and persists it, so update content
                    // takes priority until an update confirm turns it off again.
                    mixMode = true;
                    setMixModeEnabled(true);
                }
                //混合模式下有隐私政策变更时，弹出变更框
                if (mixMode && checkPrivacyUpdate(new UpdateCallback() {
                    @Override
                    public void showUpdate(int code, String update) {
                        showPrivacyDialogDelayed(update, true);
                    }
                }, null)) {
                    return;
                }
            }
            // Reached when no update applies (or mix mode is off); shows the first-consent dialog
            // without update text.
            showPrivacyDialogDelayed(null, false);
        }else {
            //不显示隐私政策框，检测是不是要显示隐私政策变更弹框
            if(isNeedConfirm() && checkPrivacyUpdate(new UpdateCallback() {
                @Override
                public void showUpdate(int code, String update) {
                    showPrivacyDialogDelayed(update, false);
                }
            }, null)){
                //要弹出隐私政策变更框，直接返回
                return;
            }
            // The agreement notice is sent whenever no dialog is shown, before the frequency check
            // decides between code -1 and code 11.
            com.common.privacy.base.helper.PrivacyBaseHelper.notifyPrivacyAgreed();
            //检测是否处于频率管控，如果是的话，直接返回失败
            if(isInPermissionFrequencyWindow()){
                LogUtils.d(TAG,"Not Show Privacy Alert，But in PermissionFrequencyControl");
                if(this.delegate != null){
                    this.delegate.onComplete(-1,"");
                }
                return;
            }
            if(this.delegate != null){
                this.delegate.onComplete(11,"");
            }
        }
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), lastShowTimeKey, null);
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        // Stored in seconds, matching the division by 3600 and then 24 in
        // isInPermissionFrequencyWindow.
        String nowSeconds = Long.toString(System.currentTimeMillis()/1000);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), lastShowTimeKey, nowSeconds);
        LogUtils.d(TAG,"resetPermissionFrequencyControlStartTime = " + nowSeconds);
    }

    @Override
    public void closeConfirmPage() {
        LogUtils.d(TAG, "closeConfirmPage Step1 ");
        if (com.common.privacyv2.config.PrivacyConfig.gameMode) {
            LogUtils.d(TAG, "closeConfirmPage Step2 ");
            if (currentDialog != null && currentDialog.isShowing() && currentDialog instanceof StartConfirmDialog) {
                LogUtils.d(TAG, "closeConfirmPage Step3 ");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currentDialog.dismiss();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    public String getPrivacyVersion() {
        return PrivacyDescProvider.getPrivacyDesc(this);
    }

    @Override
    public boolean isAgreePrivacy() {
        return hasAgreedFlag();
    }

    /**
     * Returns null outside game mode, so dialogs then get no permission-name list.
     */
    public List<String> fetchPermissionList(Activity activity) {
        if(!com.common.privacyv2.config.PrivacyConfig.gameMode){
            return null;
        }
        return com.common.common.helper.PrivacyPermissionHelper.getPermissionList(activity);
    }

    /**
     * Memoises calcDisplayWidth for each distinct string; the cache is recreated if it is ever
     * null.
     */
    int getTextWidth(String text){
        if(textWidthCache != null && textWidthCache.containsKey(text)){
            Integer width = textWidthCache.get(text);
            if(width == null){
                return text.length();
            }else {
                return width.intValue();
            }
        }else if(textWidthCache == null){
            textWidthCache = new HashMap<>();
        }
        int width = calcDisplayWidth(text);
        textWidthCache.put(text,width);
        return width;
    }

    /**
     * Counts each char in the range U+0391 to U+FFE5 (Greek, CJK and full-width forms) as width 2
     * and every other char as 1. Example: "ab中" gives 1 + 1 + 2 = 4. Each half of a surrogate pair
     * falls in that range, so a supplementary character counts 4.
     */
    int calcDisplayWidth(String text){
        int width = 0;
        for(int i = 0; i < text.length(); i++){
            String ch = text.substring(i, i+1);
            if(ch.matches("[\u0391-\uFFE5]")){
                width+=2;
            }else {
                width+=1;
            }
        }
        return width;
    }
}
