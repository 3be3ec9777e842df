/*
 * Static helpers for the update flow, used from the download and provider code. getApkDownloadDir
 * picks the external cache when storage is mounted and the internal cache otherwise.
 * getApkFileName derives a name from the APK URL, and getApkFile and isApkDownloaded join the two
 * into the same path, so those two must stay in step. isApkDownloaded checks a cached file against
 * the expected MD5, installApk hands it to a package installer, and gotoMarketUpdate tries the
 * channel's store first. checkNewVersionInstalled compares a stored version name with the running
 * one to report a finished update.
 */
package app.update.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.common.appupdate.data.UpdateAppBean;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.utils.AppVersionHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PackageHelper;
import com.common.common.utils.Md5Utils;

import java.io.File;
import java.util.List;

/**
 * 新版本相关数据信息获取工具类
 **/
public class UpdateCommonUtils {

    private static String TAG = "Update-UpdateCommonUtils";

    /**
     * 获取应用名称
     */
    public static String getAppLabel(Context ctx) {
        // Stays empty when getPackageInfo returns null, so callers get "" rather than null.
        String labelText = "";
        PackageInfo pi = getPackageInfo(ctx);
        if (pi != null) {
            labelText = pi.applicationInfo.loadLabel(
                    ctx.getPackageManager()).toString();
        }
        return labelText;
    }

    public static void checkNewVersionInstalled() {
        // An empty stored value means no earlier version was recorded, so nothing is reported. For
        // example, stored "1.0.0" and current "1.1.0" trigger the report, while stored "1.1.0" and
        // current "1.1.0" do not.
        String lastVersionName = UserApp.curApp().getSharePrefParamValue("lastVerSp", "");
        String newVersionName = AppVersionHelper.getInstance().getVersionName(UserAppHelper.curApp());
        boolean updateFlag = false;
        LogUtils.log(TAG, "checkIsNewVersionInstallSuccess>" + lastVersionName + "<.newVersionName.>" + newVersionName);
        if (!TextUtils.isEmpty(lastVersionName) && !lastVersionName.equals(newVersionName)) {
            updateFlag = true;
        }
        if (updateFlag) {
            LogUtils.log(TAG, "新版本安装成功.newVersionName>" + newVersionName);
            //上报新版本实际安装成功监控
            UpdateStatisticUtil.reportInstallPackageSuccess();
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        // Null is returned only when the app's own package cannot be found; getAppLabel checks for
        // it.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pi;
    }

    public static Bitmap getAppIconBitmap() {
        Context ctx = UserAppHelper.curApp();
        try {
            // The icon is drawn at its intrinsic size. The bitmap is ARGB_8888 when the icon has
            // any transparency, so alpha is kept, and RGB_565 when it is opaque, which halves the
            // memory per pixel.
            Drawable d = ctx.getPackageManager().getApplicationIcon(
                    ctx.getPackageName());
            //取 drawable 的长宽   
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            //取 drawable 的颜色格式  
            Bitmap.Config config = (d.getOpacity() != PixelFormat.OPAQUE)
                    ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;

            //建立对应 bitmap   
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);

            Canvas canvas = new Canvas(bitmap);

            // Drawable.draw paints only within its bounds, so the bounds must be set to the
            // bitmap's full size before drawing.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            //把 drawable 内容画到画布中   
            d.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNetworkConnected() {
        return NetworkHelper.getInstance().isNetworkAvailable(UserAppHelper.curApp());
    }

    /**
     * 创建一个安装意图
     * @param context 上下文
     * @param apkFile apk文件路径
     * @return 返回安装意图，失败时返回null
     */
    public static Intent createInstallIntent(Context context,File apkFile) {
        Intent installIntent = null;
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because installApk starts this intent from the
            // application context, which has no task of its own.
            installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                //参数1 上下文, 参数2 Provider授权, 参数3 共享的文件
                Uri apkUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".fileProvider", apkFile);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
            }

        } catch (Exception e){
            e.printStackTrace();
            installIntent = null;
        }
        return installIntent;
    }

    /**
     * 判断服务是否运行
     * @param context 上下文
     * @param serviceName 服务名称
     * @return 如果已经运行就返回true,没有就返回false
     */
    public static boolean isServiceRunning(Context context, String serviceName)  {
        // The match is on the fully qualified class name, so serviceName must be given in that
        // form. From Android 8.0 getRunningServices reports only the caller's own services.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() <= 0) {
            return false;
        }
        boolean serviceIsRun = false;
        for (int i = 0; i < runningServices.size(); i++) {
            String className = runningServices.get(i).service.getClassName();
            if (className.equals(serviceName)) {
                serviceIsRun = true;
                break;
            }
        }

        return serviceIsRun;
    }

    public static File getApkFile(UpdateAppBean updateAppBean) {
        String apkFileName = getApkFileName(updateAppBean);
        // Example: a URL ending in "/my game.apk" resolves to the file "mygame.apk" inside
        // getApkDownloadDir().
        return new File(getApkDownloadDir().concat(File.separator + apkFileName));
    }

    /**
     * wifi是否可用
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network means false; mobile data or any other type also gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @NonNull
    public static String getApkFileName(UpdateAppBean updateAppBean) {
        // The URL must not be null. Every name without an ".apk" ending collapses to temp.apk, so
        // different builds can share one file, and isApkDownloaded's MD5 check is what tells them
        // apart.
        String apkUrl = updateAppBean.getApkFileUrl();
        String apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        // The suffix check runs before spaces are removed. So "a/b/x.apk?v=2" becomes temp.apk,
        // while "a/b/my app.apk" becomes "myapp.apk".
        if (!apkFileName.endsWith(".apk")) { // 检查文件后缀名,不是.apk的话直接命名为temp.apk;
            apkFileName = "temp.apk";
        }
        apkFileName = apkFileName.replaceAll(" ", "");
        return apkFileName;
    }

    public static View inflateView(Context context, int resId) {
        // With a null root, the layout's root layout params are dropped.
        return View.inflate(context, resId, null);
    }

    /**
     * 引导用户去应用市场更新
     * @return 是否成功打开应用市场
     */
    public static boolean gotoMarketUpdate() {
        // The store's package name comes from the channel setting. The store is opened only when
        // that package name is set and installed.
        String channelApp = CommonUtil.getChannelApp();
        if(!TextUtils.isEmpty(channelApp) && PackageHelper.getInstance().isAppInstalled(UserApp.curApp(), channelApp)){
            //手机已经安装当前渠道应用市场
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 跳转到应用市场具体APP的详情页
            // 跳转地址为market://details?id=包名;
            intent.setData(Uri.parse("market://details?id=" + UserApp.curApp().getPackageName()));
            //指定应用包名
            intent.setPackage(channelApp);
            try {
                UserApp.curApp().startActivity(intent);

                LogUtils.log(TAG,"开屏页检测强制升级打开应用市场去更新~");
                // True only when startActivity did not throw. Both false paths log that the caller
                // should fall back to downloading the APK itself.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logWarn(TAG,"打开应用市场失败，直接执行下载功能~");
            }
        } else {
            LogUtils.logWarn(TAG,"未安装当前渠道应用市场，直接执行下载功能~");
        }
        return false;
    }

    public static float getDensity(Context ctx) {
        return getDisplayMetrics(ctx).density;
    }

    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    /**
     * 安装apk
     * @param apkFile 要安装的apk文件
     */
    public static void installApk(File apkFile) {
        try {
            Context context = UserAppHelper.curApp();
            // The intent is null when createInstallIntent failed, for example when FileProvider
            // rejected the path.
            Intent installIntent = createInstallIntent(context, apkFile);
            //判断是否存在安装器
            if (installIntent != null && context.getPackageManager().queryIntentActivities(installIntent, 0).size() > 0) {
                LogUtils.log("Update-installApp", "installApp");
                context.startActivity(installIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("Update-installApp", "install fail  : " + e.getMessage());
        }
    }

    /**
     * 如果已经存在统一下载目录
     * @return true 表示已经下载过apk了, false表示新的下载任务
     */
    public static boolean isApkDownloaded(UpdateAppBean updateAppBean) {
        // Without an expected MD5 a cached file cannot be verified, so it is treated as not
        // downloaded and will be fetched again.
        if (TextUtils.isEmpty(updateAppBean.getNewMd5())) {
            return false;
        }
        String apkFileName = getApkDownloadDir().concat(File.separator + getApkFileName(updateAppBean));
        File apkFile = new File(apkFileName);
        if (!apkFile.exists()) {
            return false;
        }
        String fileMd5 = "";
        try {
            // If hashing throws, fileMd5 stays empty and cannot equal the non-empty expected
            // value, so the file counts as not downloaded.
            fileMd5 = Md5Utils.getFileMd5(apkFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comparison ignores case, so upper-case and lower-case hex digests both match.
        return fileMd5.equalsIgnoreCase(updateAppBean.getNewMd5());
    }

    /**
     * SDCard可用则使用SDCard存储路径 ,否则使用自身软件缓存目录
     * @return 安装文件存储目录
     */
    public static String getApkDownloadDir() {
        String downloadDir = "";
        // The external cache is app-specific and needs no storage permission. It can be null even
        // when storage reports mounted, hence both checks.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && UserApp.curApp().getExternalCacheDir() != null) {
            downloadDir = UserApp.curApp().getExternalCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(downloadDir)) { //sdcard不可用 使用软件自身的缓存目录;
            // Fallback when external storage is unmounted or has no cache dir. On Android 7.0 and
            // later, the FileProvider paths must cover both cache dirs, or createInstallIntent
            // returns null.
            downloadDir = UserApp.curApp().getCacheDir().getAbsolutePath();
        }
        return downloadDir;
    }

    /**
     * 根据手机分辨率从dp转成px
     *
     * @param dpValue dip值
     * @param context 上下文
     * @return px值
     */
    public static int dp2px(float dpValue, Context context) {

        final float scale = getDensity(context);

        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28, not 27.
        return (int) (dpValue * scale + 0.5f);

    }

}
