/*
 * Declares static native entry points through which Java code hands values to a native library.
 * The class holds no state and no Java logic, so every call goes straight to its JNI
 * implementation. With the default JNI lookup, each method binds to a native symbol derived from
 * the package, class and method name. Renaming a method, moving the class or changing a parameter
 * type therefore breaks the link, and the break shows up as UnsatisfiedLinkError on the first call
 * rather than at compile time.
 */
package com.helper;

public class GameHelper {
    /**
     * Unlike most members here, this one returns a value, so the caller waits for the native code
     * to finish and produce a Java string.
     */
    public static native String callJSMethod(String jsMethod, String jsonData);

    public static native void nativeAfterComment();

    public static native void nativeAfterShareApp(int code);

    public static native void nativeAfterVideo(int code);

    public static native void nativeAfterVideoFailed(int code);

    public static native void nativeBackKeyBoard();

    public static native void nativeCameraAlbumPermissionCallback(boolean granted);

    public static native void nativeCancelAccountCallback(int code, int needCancel, String msg);

    public static native void nativeCertificationCallback(int code);

    public static native void nativeChangeGlViewSize(int width, int height);

    /**
     * Returns an int from native code; both it and the total passed in are 32-bit signed Java
     * ints.
     */
    public static native int nativeChangeUserGold(int total);

    public static native void nativeCheckCertificationedCallback(int code);

    public static native void nativeCheckSensitiveWordCallback(String msg);

    public static native void nativeCheckTestModeCallback(String msg);

    public static native void nativeClosedOfferWallAdsPageCallback(String id);

    public static native void nativeCopy2SystemDCIMCallback(int code);

    public static native void nativeCreateQRcodeCallback(String msg);

    public static native void nativeExchangeCodeConfirm(String code, String msg);

    public static native void nativeExchangeCodeVerify(String code, String msg);

    /**
     * Declared as Object, so JNI passes any reference as a jobject and the native side has to know
     * the real type; the compiler cannot catch a wrong type here or in the next method.
     */
    public static native void nativeFailedOrdersByPlatCallback(Object gameOrderBeans);

    public static native void nativeFixOrdersByPlatCallback(Object gameOrderBeans);

    /**
     * Shares the name and sid parameter pair with the two socket methods below; the boolean result
     * arrives through JNI as a jboolean.
     */
    public static native boolean nativeGameDisconnectStaticSocket(String name, int sid);

    public static native void nativeGameServiceGetUserInfoCallback(int status, String json);

    /**
     * Takes JSON text plus name and sid and returns a string; this method and
     * nativeGameStaticSocket have identical signatures, so swapping the two calls compiles without
     * error.
     */
    public static native String nativeGameSocket(String json, String name, int sid);

    public static native String nativeGameStaticSocket(String json, String name, int sid);

    public static native void nativeGetCancelAccountStatusCallback(int code, int needCancel, String msg);

    public static native int nativeGetGameID();

    public static native void nativeGetSubscriptionResultCallBack(String s, int status, String json);

    public static native int nativeGetTotalUserGold();

    public static native void nativeHongbaoExchangeScoreCallback(int status, String json);

    public static native void nativeHongbaoGetUserRuleCallback(int status, String json);

    public static native void nativeHongbaoGetUserScoreCallback(int status, String json);

    public static native void nativeHongbaoLoginCallback(int status, String json);

    public static native void nativeHongbaoThirdUserLoginCallback(int status, String json);

    public static native void nativeImagePickCallback(String path);

    public static native void nativeInterstitialCloseCallback();

    public static native void nativeInterstitialResultCallback(int code);

    public static native boolean nativeIsInstallVersion();

    public static native int nativeLauncherMiniGameCallback(int code, String msg);

    public static native void nativeLocationByIpCallback(String country1, String languageId);

    /**
     * Seven parameters in fixed order, longitude before latitude; the native code reads them by
     * position, not by name.
     */
    public static native void nativeLocationCallback(int code, String country, String city, String address, String country1, double longitude, double latitude);

    public static native void nativeLoginAppServerCallback(int code, String msg);

    public static native void nativeLoginCallback(int code, String msg);

    public static native void nativeLoginGetUserDataCallback(int code, String userInfo, String msg);

    /**
     * Has the same first three parameters as nativeLoginGetUserDataCallback plus a trailing userId
     * string; JNI matches arguments by position, so their order has to follow the declaration.
     */
    public static native void nativeLoginGetUserDataWithUserIdCallback(int code, String userInfo, String msg, String userId);

    public static native void nativeLoginGetUserInfoCallback(String loginInfo);

    public static native void nativeLoginUploadUserDataCallback(int code, String msg);

    public static native void nativeNeedCertificationCallback(int code);

    public static native void nativeOfferWallAdsRewardCallback(String id, int err_code);

    public static native void nativeOnAppEnterBackground();

    public static native void nativeOnAppEnterForeground();

    public static native void nativeRanklistAddRankDataCallback(int code, String msg);

    public static native void nativeRanklistQueryRankCallback(int code, String msg);

    public static native void nativeRanklistQueryRankListCallback(int code, String msg);

    public static native void nativeRanklistQueryUserRankListCallback(int code, String msg);

    public static native void nativeRedeemGetAllInfo(String code, String msg);

    public static native void nativeRedeemGetCode(String code, String msg);

    public static native void nativeRedeemOffCode(String code, String msg);

    public static native void nativeRedeemVerifyCode(String code, String msg);

    public static native void nativeRequestGameOverBigAdsCallback(int code);

    public static native void nativeServerLoginGetData(int rc, String userId, String data);

    public static native void nativeServerLoginResult(int code);

    public static native void nativeServerLoginStateExit();

    public static native void nativeServerLoginStateInvalid();

    public static native void nativeServerLoginUploadData(int rc, String msg);

    public static native void nativeServerLoginUserCenterClose();

    public static native void nativeServerLoginUserOver();

    public static native void nativeSetInAppMsgUrl(String url);

    public static native void nativeSetVideoButtonStatus(int status);

    public static native void nativeSetWallpaperForResult(boolean isSuc);

    public static native void nativeShowGDPRInAppCallback(int code, int needTopBar, String url);

    public static native void nativeStartNewOrderCallback(int err_code, String attach, String orderType);

    /**
     * statusCode is a 64-bit long (a jlong in JNI); this method and the next one are the only
     * places in this class that take a long parameter.
     */
    public static native void nativeTrackPayResultToServer(String attach, String orderId, String orderType, long statusCode);

    /**
     * Extends the previous signature with a states string before statusCode and a payment string
     * after it; the mixed String and long order has to match the native side exactly.
     */
    public static native void nativeTrackPlatPayResultToServer(String attach, String orderId, String orderType, String states, long statusCode, String payment);

    public static native void nativeVideoShow(int code);

    /**
     * The serverNoUi members take rc as a String, whereas nativeServerLoginGetData and
     * nativeServerLoginUploadData take rc as an int.
     */
    public static native void serverNoUiGetCustomServerData(String rc, String info, String userId);

    public static native void serverNoUiLogin(String info);

    public static native void serverNoUiLoginAccountExit();

    public static native void serverNoUiLoginBind(String info);

    public static native void serverNoUiLoginGetUnionCode(String info);

    public static native void serverNoUiLoginTokenInvalid();

    public static native void serverNoUiLoginUnBind(String info);

    public static native void serverNoUiLoginUpdatePhoneMail(String info);

    public static native void serverNoUiLogout(String info);

    public static native void serverNoUiLogoutCancel(String info);

    /**
     * Mirrors serverNoUiGetCustomServerData but has no userId argument.
     */
    public static native void serverNoUiUploadCustomServerData(String rc, String info);
}
