/*
 * Turns one ad placement into a view: load() asks AdRequester for data, onDataLoaded builds the
 * content for the ad type inside a hidden RelativeLayout container, and every state change goes
 * through notifyStatus to the AdListener and TrackReporter. Reaching RequestSuccess calls show2
 * for most tags; show2 makes the container visible and posts MSG_TRACK_SHOW to the Handler, which
 * handleMessage serves along with the skip countdown. Touches on the ad record a ClickPosition,
 * and handleClick tries deep links before openUrl acts on the action type. The methods share
 * status, adData, handler, adContainer and webviewTouched. close() and destroy() take down the
 * WebView, the queued messages and the container, so load() must come before any of the rest.
 */
package com.renralin.api.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.assets.AssetsFileManager;

import com.renralin.api.act.InAppWebViewAct;
import com.renralin.api.gif.GifImageView;
import com.renralin.api.gif.GifRequest;
import com.renralin.api.utils.AdConstants;
import com.renralin.api.utils.AdData;
import com.renralin.api.utils.AdListener;
import com.renralin.api.utils.AdLoadCallback;
import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.AdWebView;
import com.renralin.api.utils.ClickPosition;
import com.renralin.api.utils.Downloader;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.StorageUtils;
import com.renralin.api.utils.TrackReporter;
import com.renralin.api.utils.ViewUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.ConfigValueUtil;
import com.common.common.web.BaseWebViewClient;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Implements Handler.Callback so that the Handler created in load() delivers its delayed countdown
 * and show-tracking messages back into handleMessage on this object.
 */
public class BaseView extends RelativeLayout implements Handler.Callback {
    //日志TAG名称
    protected String apiTag;
    protected RequestUtil adConfig;
    /**
     * Null until the first successful data request; onDataLoaded sets it, and most later methods
     * read it without checking.
     */
    protected AdData adData;
    protected Context context;
    /**
     * A null value makes getDelegate substitute a listener that only logs; destroy() sets it back
     * to null.
     */
    private AdListener delegate = null;
    /**
     * Created in load() and set to null by close() and destroy(); addCloseButton, show2 and
     * handleMessage treat a null handler as "no live ad" and do nothing.
     */
    protected Handler handler;
    private long lastClickTime = 0;
    protected VolleySingleton requestQueue;
    protected RelativeLayout adContainer;

    /**
     * Holds the image response for the "itst" tag until show2 passes it to onBitmapReady, so the
     * bitmap is only handled at show time.
     */
    private Bitmap cachedBitmap;

    /**
     * Values 22 and 23 change whether handleMessage reports the show event.
     */
    protected int apiId;
    private String appId;
    private String locationId;

    /**
     * The last status passed to notifyStatus; isReady and show2 compare its ordinal, so the
     * declaration order of AdStatus matters.
     */
    protected AdStatus status;

    /**
     * Created lazily on the first requestAd and reused afterwards for draw, show, click and
     * deep-link tracking.
     */
    public TrackReporter trackReporter;

    /**
     * Set by the first touch on the ad and cleared by openUrl, so shouldOverrideUrlLoading can
     * tell a navigation the user started from one the page started on its own.
     */
    private boolean webviewTouched;

    private int htmlPageCount = 0;
    /**
     * pageFinishedCount and errorCount are reset by each loadHtmlAd and together allow exactly one
     * success per load.
     */
    private int pageFinishedCount = 0;
    private int errorCount = 0;

    /**
     * Replaced by every startDownload call.
     */
    Downloader downloader;

    /**
     * Message.what carries these ordinals; handleMessage here reacts to MSG_SKIP_COUNTDOWN and
     * MSG_TRACK_SHOW.
     */
    protected enum MsgWhat {
	MSG_SKIP_COUNTDOWN, MSG_BANNER_ROTATE, MSG_INSERT_ROTATE, MSG_TRACK_SHOW
    }

    /**
     * 广告基础状态
     */
    public enum AdStatus {
	/**
	 * show2 refuses any status whose ordinal is below RequestSuccess, so the first four states
	 * block showing, while ShowAPI and every later state pass that check; isReady accepts only
	 * RequestSuccess, ShowAPI and ClickAPI.
	 */
	RequestStart, LoadAPIFail, LoadAPICuccess, RequestFail, RequestSuccess,
	ShowAPI, ClickAPI, CloseAPI, Destory, Complete,
    }

    /**
     * 广告关闭按钮类型
     */
    public enum CloseButtomType {
	/**
	 * getCloseButtomType matches adData.getCloseType() against these ordinals, 0 to 4 in this
	 * order; addCloseButton has no branch for TRNSPARENT, so that type adds no button, the same as
	 * HIDDEN.
	 */
	CLOSEBUTTONTYPE_HIDDEN, /* 不显示 */
	CLOSEBUTTONTYPE_SKIP, /* 倒计时样式 */
	CLOSEBUTTONTYPE_TRNSPARENT,
	CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW, /* 在ADView内部 */
	CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW,/* 在ADView外部 */
    }

    /**
     * 广告构造函数
     */
    public BaseView(Context context, String apiTag, int ApiID, String AppID, String LocationID, AdListener listener) {
	// Only stores the ids and listener and prepares device info and the request queue; no network
	// request happens until load() is called.
	super(context);

	this.context = context;
	this.apiTag = apiTag;
	this.delegate = listener;

	this.apiId = ApiID;
	this.appId = AppID;
	this.locationId = LocationID;

	AdLogger.debug(apiTag, " mApiID : " + apiId);

	adConfig = new RequestUtil();
	adConfig.initDeviceInfo(context);

	requestQueue = VolleySingleton.getInstance(this.context
		.getApplicationContext());
    }

    /**
     * Builds a market URI from the ad's package name and tries the Play Store app first, then the
     * Play web page; when neither resolves to an activity, nothing is opened.
     */
    private void openGooglePlay(Context context, String GPUrL) {
	try {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri uri = Uri.parse("market://details?id=" + adData.getAppPackageName());
	    AdLogger.debug(apiTag, "startGooglePlay uri : " + uri);
	    intent.setData(uri);
	    intent.setPackage("com.android.vending"); // 使用GooglePlay打开
	    AdLogger.debug(apiTag,
		    "startGooglePlay intent : " + intent.resolveActivity(context.getPackageManager()));
	    // Checking resolveActivity first keeps startActivity from being called when no handler
	    // exists; the catch below handles the remaining case.
	    if (intent.resolveActivity(context.getPackageManager()) != null) { // 可以响应
		context.startActivity(intent);
	    } else { // 没有安装GooglePlay则打开网页版
		Intent intent2 = new Intent(Intent.ACTION_VIEW);
		Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=" + adData.getAppPackageName());
		AdLogger.debug(apiTag, "startGooglePlay uri : " + uri2);
		intent2.setData(uri2);
		AdLogger.debug(apiTag, "startGooglePlay intent2 : "
			+ intent2.resolveActivity(context.getPackageManager()));
		if (intent2.resolveActivity(context.getPackageManager()) != null) { // 可以响应
		    context.startActivity(intent2);
		}
	    }
	} catch (ActivityNotFoundException e) {
	    // 手机里没有安装GoogleMarket
	    AdLogger.debug(apiTag, "GoogleMarket Intent not found");
	}
    }

    /**
     * Anchors the logo to the bottom-right of the ad content, the WebView with id 101 for html or
     * the image with id 100 for img; with no such child it uses the container's bottom-right
     * corner. After close() the container is null and the bitmap is dropped.
     */
    private void addLogoView(Bitmap bitmap) {
	int targetID = -1;

	if ("html".equals(adData.getAdType())) {
	    View targetV = ViewUtils.findChildById(adContainer, 101);
	    if (targetV != null) {
		targetID = targetV.getId();
	    }
	} else if ("img".equals(adData.getAdType())) {
	    View targetV = ViewUtils.findChildById(adContainer, 100);
	    if (targetV != null) {
		targetID = targetV.getId();
	    }
	}

	LayoutParams Params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	Params.setMargins(0, 0, 0, 0);
	if (targetID == -1) {
	    Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	    Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	} else {
	    Params.addRule(RelativeLayout.ALIGN_BOTTOM, targetID);
	    Params.addRule(RelativeLayout.ALIGN_RIGHT, targetID);
	}

	ImageView logoImage = new ImageView(context);
	logoImage.setImageBitmap(bitmap);
	logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
	logoImage.setPadding(0, 0, 0, 0);

	if (adContainer != null) {
	    adContainer.addView(logoImage, Params);
	}
    }

    /**
     * When the ad asks for confirmation, a dialog starts the download only on the positive button;
     * otherwise the download starts at once.
     */
    private void showDownloadDialog(final Context context,
	    final String DownUrL, final AdData data) {
	if (data.isConfirmDownload()) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(
		    context);
	    builder.setMessage("下载提示框");
	    builder.setPositiveButton("确定下载",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int which) {
			    startDownload(context, DownUrL, data);
			    dialog.dismiss();
			}
		    });
	    builder.setNeutralButton("取消",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int which) {
			    dialog.dismiss();
			}
		    });
	    builder.create().show();
	} else {
	    startDownload(context, DownUrL, data);
	}
    }

    /**
     * Runs on request success while the activity is alive. It tags the data with apiTag, which is
     * what the later "itst" checks compare, and then dispatches on the ad type.
     */
    private void onDataLoaded(AdData data) {
	AdLogger.debug(apiTag, "数据获取成功，开始处理数据。");
	this.setAdStatus(AdStatus.LoadAPICuccess);
	data.setAdTag(apiTag);
	this.adData = data;

	// A local ad with a bitmap goes straight to onBitmapReady; without one, the assets are
	// re-initialised and the method returns without reporting success or failure.
	if (data.isLocalAd()) {
	    Bitmap bitmap = data.getLocalBitmap();
	    if (bitmap != null) {
		onBitmapReady(bitmap);
	    } else {
		AssetsFileManager.saveAssetsZip(null);
		AssetsFileManager.initLocalImg(context);
	    }
	    return;
	}

	// Any type not matched below leaves the status at LoadAPICuccess, so no success or failure
	// reaches the listener.
	if ("html".equals(data.getAdType())) {
	    loadHtmlAd();
	} else if ("img".equals(data.getAdType())) {
	    loadImageAd();
	} else if ("txt".equals(data.getAdType())) {
	    loadTextAd();
	} else if ("img_txt".equals(data.getAdType())) {
	    onImageTextLoaded(null);
	} else if ("video".equals(data.getAdType())){
	    onShow();
	}
    }

    /**
     * Each call resets the three counters and replaces the container's content with a fresh
     * WebView, so a reload starts its one-time success logic over.
     */
    private void loadHtmlAd() {
	AdLogger.debug(apiTag, "开始处理html广告");
	htmlPageCount = 0;
	pageFinishedCount = 0;
	errorCount = 0;

	BaseWebViewClient webViewClient = new BaseWebViewClient() {
	    @Override
	    public void doUpdateVisitedHistory(WebView view, String url,
		    boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	    }

	    @Override
	    public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	    }

	    @SuppressWarnings("deprecation")
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every navigation inside the ad WebView is intercepted and true is always returned, so
		// the WebView never navigates by itself. Without a prior touch, the attempt is logged,
		// sent as an event and reported to the crash reporter; ApiAutoJump "1" then drops it,
		// while any other value lets it fall through to openUrl like a real click.
		AdLogger.debug(apiTag, "点击html广告:" + url);
		String configParams = BaseActivityHelper.getOnlineConfigParams(context, "ApiAutoJump");
		UserAppHelper.LogD("AutoSkip", "configParams：" + configParams);
		// An empty online value counts as "1", so by default untouched navigations are blocked.
		if(TextUtils.isEmpty(configParams)){
		    configParams = "1";
		}
		if (webviewTouched) {
		    UserAppHelper.LogD("AutoSkip", "点击html广告");
		} else {
		    UserAppHelper.LogD("AutoSkip", "试图自动跳转的广告信息 mApiID:"+ apiId +" mAppID:"+ appId +" mLocationID:"+ locationId +" html:" + adData.getHtml());
		    BaseActivityHelper.onEvent("ApiAutoJumpTrack", ConfigValueUtil.toStringValue(apiId));
		    Throwable throwable = new Throwable("自动跳转的Html广告信息 mApiID:"+ apiId +" mAppID:"+ appId +" mLocationID:"+ locationId +" html:" + adData.getHtml());
		    BuglyLog.e("AutoSkip", "试图自动跳转的广告信息 mApiID:"+ apiId +" mAppID:"+ appId +" mLocationID:"+ locationId +" html:" + adData.getHtml());
		    CrashReport.postCatchedException(throwable);
		    if("1".equals(configParams)) {
			return true;
		    }
		}
		// The URL serves as both the deep link and the click URL, and the position is null because
		// no touch coordinates belong to a page navigation.
		openUrl(null, url, url);
		return true;
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		htmlPageCount++;
		super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		AdLogger.debug(apiTag, "shouldOverrideKeyEvent");
		return super.shouldOverrideKeyEvent(view, event);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode,
		    String description, String failingUrl) {
		AdLogger.debug(apiTag, "html广告，onReceivedError:code = " + errorCode
			+ " description = " + description);
		// Only the first error reports RequestFail; because errorCount is now above zero, a later
		// progress of 100 will not report success. For example, a failed subresource followed by
		// progress 100 leaves the status at RequestFail.
		if (errorCount == 0) {
		    setAdStatus(AdStatus.RequestFail);
		}
		errorCount++;
	    }

	    @Override
	    public void onReceivedSslError(WebView view,
		    SslErrorHandler handler, SslError error) {
		AdLogger.debug(apiTag, "html广告，onReceivedSslError = "
			+ error.toString());
		// Counts the same way as onReceivedError, so an SSL error also suppresses the later
		// success.
		if (errorCount == 0) {
		    setAdStatus(AdStatus.RequestFail);
		}
		errorCount++;
		super.onReceivedSslError(view, handler, error);
	    }

	};

	WebChromeClient webChromeClient = new WebChromeClient() {
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Progress can hit 100 more than once, for example after redirects. The counter makes
		// success, logo and label happen once per loadHtmlAd(), and not after a load error.
		if (newProgress == 100) {
		    // 网页将要加载完毕的时候在处理...
		    if (pageFinishedCount == 0 && errorCount == 0) {
			AdLogger.debug(apiTag, "html广告onPageFinished");
			setAdStatus(AdStatus.RequestSuccess);

			// Logo and label run after success so that they anchor to the WebView, which
			// loadHtmlContent has already given id 101.
			loadLogo(view);
			addAdLabel();
		    }
		    pageFinishedCount++;
		}
	    }
	};

	// Clearing first means a repeated load leaves only one WebView with id 101 for later lookups.
	adContainer.removeAllViews();
	WebView webView = new AdWebView(context);
	webView.setWebViewClient(webViewClient);
	webView.setWebChromeClient(webChromeClient);

	AdLogger.debug(apiTag, "add WebView");

	adContainer
		.addView(webView, getHtmlLayoutParams());
	// Must follow addView: loadHtmlContent sets the id, attaches the touch listener and adds a
	// close button anchored to this view inside the container.
	loadHtmlContent(webView);
    }

    /**
     * 返回回调对象，遵守委托模式
     *
     * @return delegate
     */
    private AdListener getDelegate() {
	// Lazily replaces a missing listener with one that only logs, so notifyStatus can always call
	// back without null checks.
	if (delegate == null) {
	    delegate = new AdListener() {

		@Override
		public void onClicked(View adv) {
		    AdLogger.debug(apiTag, "Listener onClicked");
		}

		@Override
		public void onClosedAd(View adv) {
		    AdLogger.debug(apiTag, "Listener onClosedAd");
		}

		@Override
		public void onDisplayed(View adv) {
		    AdLogger.debug(apiTag, "Listener onDisplayed");
		}

		@Override
		public void onRecieveFailed(View adv, String error) {
		    AdLogger.debug(apiTag, "Listener onSpreadPrepareClosed");
		}

		@Override
		public void onRecieveSuccess(View adv) {
		    AdLogger.debug(apiTag, "Listener onRecieveSuccess");
		}

		@Override
		public void onSpreadPrepareClosed() {
		    AdLogger.debug(apiTag, "Listener onSpreadPrepareClosed");
		}

		@Override
		public void onCompleted(View adv) {
		    AdLogger.debug(apiTag, "Listener onCompleted");
		}

	    };
	}
	return delegate;
    }

    // 成功回调，加载gif对象
    private Response.Listener<byte[]> gifListener = new Response.Listener<byte[]>() {

	// Volley delivers the gif bytes here, and the view is built from them.
	public void onResponse(byte[] response) {
	    addGifView(response);
	}
    };

    /**
     * 添加gif广告View
     *
     * @param bytes
     */
    protected void addGifView(byte[] bytes) {
	// Casts context to Activity, so the view needs an Activity context. The gif gets id 100, the
	// same as image ads, so the logo and label anchor to it. The base getGifLayoutParams returns
	// null, so a gif ad only reaches RequestSuccess when a subclass supplies layout params.
	AdLogger.debug(apiTag, "addGifImages ctx is null " + (context == null));
	if (context != null && !((Activity) context).isFinishing()) {
	    if (bytes == null) {
		AdLogger.info(apiTag, "gif 为空");
		return;
	    }
	    GifImageView gifView = new GifImageView(context);
	    gifView.setId(100);
	    gifView.setGifResource(bytes);
	    gifView.play();
	    RelativeLayout.LayoutParams params = getGifLayoutParams(bytes);
	    if (params == null) {
		AdLogger.info(apiTag, "params 为空");
		return;
	    }
	    adContainer.addView(gifView, params);
	    // Local ads skip the network logo.
	    if (!adData.isLocalAd()) {
		loadLogo(gifView);
	    }
	    addAdLabel();
	    addCloseButton(gifView);
	    gifView.setOnTouchListener(touchListener);
	    // Success is reported last so that, when notifyStatus calls show2, every child view is
	    // already in the container.
	    setAdStatus(AdStatus.RequestSuccess);
	}
    }

    /**
     * For the "itst" tag the bitmap is only cached and success reported, and show2 hands it to
     * onBitmapReady later; other tags process it at once.
     */
    private Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
	@Override
	public void onResponse(Bitmap response) {
	    if (context == null || ((Activity) context).isFinishing()) {
		return;
	    }

	    if (null == response) {
		AdLogger.info(apiTag, "图片广告bitmap为空");
		return;
	    }

	    if (adData.getAdTag() == "itst") {
		cachedBitmap = response;
		setAdStatus(AdStatus.RequestSuccess);
	    } else {
		onBitmapReady(response);
	    }
	}
    };

    /**
     * An empty URL returns without any status, so the listener hears nothing. A ".gif" suffix
     * fetches raw bytes for GifImageView; other URLs are decoded by Volley's ImageRequest with max
     * size 0×0, which means no downscaling, in RGB_565.
     */
    private void loadImageAd() {
	String requestUrl = adData.getImageUrl();
	AdLogger.debug(apiTag, "开始处理图片广告 url ：" + requestUrl);
	if(TextUtils.isEmpty(requestUrl)) return ;
	if (requestUrl.endsWith(".gif")) {
	    loadGifAd(requestUrl);
	    return;
	} else {
	    ImageRequest request = new ImageRequest(requestUrl, imageListener,
		    0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
		    imageErrorListener);
	    requestQueue.addToRequestQueue(request);
	}
    }

    /**
     * Shared by the image and gif requests; failures turn into RequestFail unless the activity is
     * finishing.
     */
    private Response.ErrorListener imageErrorListener = new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError error) {
	    if (context != null && (!((Activity) context).isFinishing())) {
		notifyStatus(BaseView.AdStatus.RequestFail, "图片广告请求错误:" + error.getMessage());
	    }
	}
    };

    /**
     * 请求成功，获取到bitmap
     *
     * @param bitmap
     */
    protected void onBitmapReady(Bitmap bitmap) {
	// The base only reports success, and skips it for "itst", which imageListener already
	// reported; subclasses override this to actually display the bitmap.
	if (adData.getAdTag() != "itst") {
	    setAdStatus(AdStatus.RequestSuccess);
	}
    }

    /**
     * Empty hooks for subclasses; onImageTextLoaded is called with null for "img_txt" ads.
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
    }

    protected void onImageTextLoaded(Bitmap bitmap){
    }

    /**
     * 加载文字广告
     */
    protected void loadTextAd() {
    }

    /**
     * 请求gif广告
     *
     * @param url
     */
    private void loadGifAd(String url) {
	// Success goes to gifListener, failure to the shared imageErrorListener.
	GifRequest gifRequest = new GifRequest(url, gifListener,
		imageErrorListener);
	AdLogger.debug(apiTag, " RequestGifImage ");
	requestQueue.addToRequestQueue(gifRequest);
    }

    /**
     * 关闭广告
     */
    public void close() {
	// The onClose hook runs first and CloseAPI reaches the listener before teardown. Removing the
	// handler's messages stops the skip countdown from calling close() again, and nulling the
	// container turns later calls into no-ops.
	AdLogger.debug(apiTag, "关闭广告");
	onClose();
	this.setAdStatus(AdStatus.CloseAPI);

	if (adContainer == null) {
	    return;
	}
	if (adData != null) {
	    if ("html".equals(adData.getAdType())) {
		WebView view = (WebView) ViewUtils.findChildById(adContainer, 101);
		view.clearHistory();
		view.clearCache(true);
		view.destroy();
	    }
	}

	if (handler != null){
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	adContainer.removeAllViews();
	ViewGroup vp = (ViewGroup) adContainer.getParent();
	if (vp != null) {
	    vp.removeView(adContainer);
	}
	adContainer = null;
    }

    /**
     * 广告触摸事件，记录按下和抬起的位置，抬起时处理点击
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
	// Shared by the WebView and the gif view; a single ClickPosition is reused across touches. It
	// returns false, leaving the view to handle the touch itself, when the "atu" extra is not a
	// valid URL, and otherwise consumes every event and calls handleClick on ACTION_UP.
	ClickPosition clickPosition = new ClickPosition();
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(!webviewTouched){
			UserAppHelper.LogD("AutoSkip", "touchWebview = true");
			webviewTouched = true;
		}
		String url = ConfigValueUtil.getString(adData.getExtraParams().get("atu"), null);
		UserAppHelper.LogD("AutoSkip", "touchWebview url:"+url);
		if(!ViewUtils.isValidUrl(url)) {
			return false;
		}
		if (adData == null) {
			return false;
		}
		int pos[] = new int[2];
		view.getLocationOnScreen(pos);
		int size[] = new int[2];
		size[0] = view.getWidth();
		size[1] = view.getHeight();

	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		// Coordinate type 1 records screen coordinates by adding the view's screen offset; any
		// other type records view-local coordinates plus per-mille ratios. For example, x 150 on a
		// view 600 wide gives downRatioX 250.
		if(adData.getCoordinateType() == 1){
		    clickPosition.downX = (int) (pos[0] + event.getX());
		    clickPosition.downY = (int) (pos[1] + event.getY());
		}else {
		    clickPosition.downX = (int) event.getX();
		    clickPosition.downY = (int) event.getY();

		    clickPosition.downRatioX =(int) (event.getX() / size[0] * 1000);
		    clickPosition.downRatioY = (int) (event.getY() / size[1] * 1000);
		}
		break;
	    case MotionEvent.ACTION_UP:
		if(adData.getCoordinateType() == 1){
		    clickPosition.upX = (int) (pos[0] + event.getX());
		    clickPosition.upY = (int) (pos[1] + event.getY());
		}else{
		    clickPosition.upX = (int) event.getX();
		    clickPosition.upY = (int) event.getY();

		    clickPosition.upRatioX =(int) (event.getX() / size[0] * 1000);
		    clickPosition.upRatioY = (int) (event.getY() / size[1] * 1000);
		}
		handleClick(clickPosition);
		break;
	    case MotionEvent.ACTION_MOVE:
		break;
	    default:
		break;
	    }
	    return true;
	}
    };

    /**
     * Hands the URL, ad data and reporter to Downloader and starts it; the downloader field keeps
     * only the latest instance.
     */
    private void startDownload(Context context, String DownUrL, AdData adData) {
	downloader = new Downloader(context, DownUrL, adData, trackReporter);
	downloader.start();
    }

    /**
     * 触摸事件处理，可以被子类覆写
     *
     * @param position
     */
    protected void handleClick(ClickPosition position) {
	// Spaces are stripped from the "atu" URL and from each deep link. The deep-link list is tried
	// in order and stops at the first link for which openDeepLink returns 1; that path tracks the
	// deep link and the click but sends no ClickAPI status.
	if(adData == null){
	    return;
	}
	String url = ConfigValueUtil.getString(adData.getExtraParams().get("atu"), null);
	if (url != null) {
	    url = url.replaceAll(" ", "");
	}
	AdLogger.info(apiTag, "url : " + url);

	String dpUrl;
	boolean openDeepLink = false;
	List<String> cacheDplinks = adData.getDeepLinks();
	if (cacheDplinks != null && cacheDplinks.size() > 0) {
		for (String link: cacheDplinks) {
		    dpUrl = link;
		    if (dpUrl != null) {
			dpUrl = dpUrl.replaceAll(" ", "");
		    }
		    AdLogger.info(apiTag, "dpUrl : " + dpUrl);
			int openResult = ViewUtils.openDeepLink(context, dpUrl);
			if (openResult == 1) {
				openDeepLink = true;
				break;
			}
		}
		if(openDeepLink){
			AdLogger.info(apiTag, "deeplink成功，不在继续打开URL.");
			trackReporter.track(adData, "Track_deeplink");
			trackReporter.trackClick(adData, "Track_Click", position);
			return;
		}
	}

	if (!openDeepLink) {
	    // Reached only when no listed link opened; the single deep link and the click URL then go
	    // through openUrl, which tries the deep link again and otherwise handles the click URL.
	    dpUrl = adData.getDeepLink();
	    if (dpUrl != null) {
		dpUrl = dpUrl.replaceAll(" ", "");
	    }
	    AdLogger.info(apiTag, "dpUrl : " + dpUrl);
	    openUrl(position, dpUrl, url);
	}
    }

    /**
     * ViewUtils builds a loadable URL from a file named after apiTag and the ad's HTML. Id 101 is
     * how close, destroy, addLogoView and addAdLabel find this WebView.
     */
    protected void loadHtmlContent(WebView webView) {
	String content = ViewUtils.getHtmlFileUrl(context, apiTag + ".html", adData.getHtml());
	webView.loadUrl(content);
	webView.setId(101);
	webView.setOnTouchListener(touchListener);
	addCloseButton(webView);
    }


    /**
     * Hook called at the start of close(), before the status changes and the views are removed.
     */
    public void onClose() {

    }


    /**
     * 获取关闭按钮样式类型
     * @return CloseButtomType
     */
    protected CloseButtomType getCloseButtomType() {
	// Maps the numeric close type onto the enum by ordinal; a value outside 0 to 4 falls back to
	// HIDDEN. For example, 4 gives NORMAL_OUT_ADVIEW and 7 gives HIDDEN.
	int newType = adData.getCloseType();
	AdLogger.debug(apiTag, " closeType : " + newType);
	if (newType == CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.ordinal()) {
	    return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN; // 关闭按钮不显示
	} else if (newType == CloseButtomType.CLOSEBUTTONTYPE_SKIP.ordinal()) {
	    return CloseButtomType.CLOSEBUTTONTYPE_SKIP;
	} else if (newType == CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT
		.ordinal()) {
	    return CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT;
	} else if (newType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW
		.ordinal()) {
	    return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
	} else if (newType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW
		.ordinal()) {
	    return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
	}
	return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
    }

    /**
     * A zero from either size method makes addCloseButton use wrap_content for both dimensions;
     * subclasses override these for a fixed size.
     */
    protected int getCloseBtnWidth() {
	return 0;
    }

    protected int getCloseBtnHeight() {
	return 0;
    }

    /**
     * The WebView fills the container, centred, with no margins.
     */
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		layout.setMargins(0, 0, 0, 0);
		return layout;
	}

    /**
     * gif广告的布局参数，由子类覆写
     */
    protected RelativeLayout.LayoutParams getGifLayoutParams(byte[] bytes) {
	// Returning null makes addGifView stop before adding the gif.
	return null;
    }

    /**
     * A null handler means the ad was closed or destroyed, and the message is ignored. A fresh
     * Message copies what and obj because the message being dispatched is still in use and cannot
     * be sent again.
     */
    @Override
    public boolean handleMessage(Message msg) {
	/**
	 * 判断这条消息是要做什么事情
	 */
	if(handler == null) return false;
	Message newMsg =  new Message();
	newMsg.what = msg.what;
	newMsg.obj = msg.obj;
	// The TextView holds the remaining seconds. While it is not zero the tick is rescheduled every
	// 1000 ms and decremented only while the app is in the foreground; at zero the ad closes. With
	// skipDuration 5000 the text goes 5, 4, 3, 2, 1, 0, and close() runs on the tick after that,
	// about six seconds in.
	if (msg.what == MsgWhat.MSG_SKIP_COUNTDOWN.ordinal()) {
	    /**
	     * 关闭倒计时更新
	     */
	    TextView timer_txt = (TextView) msg.obj;
	    int timeNum = Integer.parseInt((String) timer_txt.getText()
		    .toString());
	    if (timeNum != 0) {
		/**
		 * 再发送一个延时消息
		 */
		handler.sendMessageDelayed(newMsg, 1000);
		/**
		 * 判断广告页面是否是不可见状态，如果是那么就不做计数操作
		 */
		if(ViewUtils.isForeground(context)==true){
		    timeNum = timeNum - 1;
		    timer_txt.setText(Integer.toString(timeNum));
		}

	    } else {
		/** 倒计时结束，自动关闭 **/
		close();
	    }
	} else if (msg.what == MsgWhat.MSG_TRACK_SHOW.ordinal()) {
	    AdLogger.debug(apiTag, "满足条件，开始上报展示.");
	    // Removes any queued duplicates, so several show2 calls report the show at most once per
	    // pending batch.
	    handler.removeMessages(msg.what);

	    AdLogger.debug(apiTag, "mApiID ： " + apiId + "  data.getActionType() : "+ adData.getActionType());
	    // Show tracking is skipped for apiId 23, and for 22 unless the action type is 2; ShowAPI
	    // is still set either way, so onDisplayed always fires.
	    if (apiId == 23 || (apiId == 22 && 2 != Integer.parseInt(adData.getActionType()))){
	    	AdLogger.debug(apiTag, "do not track show");
	    } else {
		AdLogger.debug(apiTag, "track show");
		trackReporter.track(adData, "Track_Show");
	    }
	    this.setAdStatus(AdStatus.ShowAPI);
	}
	return false;
    }


    /**
     * Stores the status before any callback. RequestSuccess records "Track_draw", tells the
     * listener, and then shows the ad at once unless apiTag is "itst", "video" or "feeds", which
     * wait for the caller to call show2. RequestStart, LoadAPICuccess and Destory produce no
     * callback.
     */
    protected void notifyStatus(BaseView.AdStatus status, String error) {
	this.status = status;
	if (BaseView.AdStatus.RequestStart.equals(status)){

	} else if (BaseView.AdStatus.LoadAPICuccess.equals(status)) {

	} else if (BaseView.AdStatus.LoadAPIFail.equals(status)) {
	    AdLogger.debug(apiTag, "API请求失败:" + error);
	    getDelegate().onRecieveFailed(this, error);

	} else if (BaseView.AdStatus.RequestFail.equals(status)) {
	    AdLogger.debug(apiTag, "广告请求失败:" + error);
	    getDelegate().onRecieveFailed(this, error);

	} else if (BaseView.AdStatus.RequestSuccess.equals(status)) {
	    AdLogger.debug(apiTag, "广告请求成功");
	    trackReporter.track(adData, "Track_draw");
	    getDelegate().onRecieveSuccess(this);
	    if (!"itst".equals(apiTag) && !"video".equals(apiTag) && !"feeds".equals(apiTag)) {
		show2();
	    }
	} else if (BaseView.AdStatus.ShowAPI.equals(status)) {
	    getDelegate().onDisplayed(this);

	} else if (BaseView.AdStatus.ClickAPI.equals(status)) {
	    getDelegate().onClicked(this);

	} else if (BaseView.AdStatus.CloseAPI.equals(status)) {
	    getDelegate().onClosedAd(this);

	} else if (BaseView.AdStatus.Complete.equals(status)) {
	    getDelegate().onCompleted(this);
	}
    }

    /**
     * 广告是否已加载成功
     *
     * @return boolean
     */
    public boolean isReady() {
	// False before any status and after close() or destroy(), because CloseAPI and Destory are not
	// in the accepted set.
	if(status == null){
		return false;
	}

	return status.ordinal() == BaseView.AdStatus.RequestSuccess.ordinal()
		|| status.ordinal() == BaseView.AdStatus.ShowAPI.ordinal()
		|| status.ordinal() == BaseView.AdStatus.ClickAPI.ordinal();
    }

    /**
     * 处理视频类型的广告数据，由子类覆写
     */
    public void onShow() {
    }

    /**
     * 展示视频广告，由子类覆写
     */
    public void onVideoPlay() {
    }

    /**
     * No-op here.
     */
    public void setRotate(boolean isFront){
    }

    /**
     * 广告对象加载结束，开始处理logo显示
     * @param view
     */
    protected void loadLogo(View view) {
	// 通过地址去生成logo文件名
	String urlFile = ViewUtils.getFileName(adData.getLogoUrl(), ".png");
	// The cache file name comes from the logo URL with a ".png" suffix. A cached file is decoded
	// and added directly; otherwise the logo is fetched and logoListener both shows it and writes
	// the cache. With no cache and an empty logo URL, no logo appears.
	File file = new File(StorageUtils.getCacheDir() + "/" + urlFile);
	if (!file.exists()) {
	    String logoUrl = adData.getLogoUrl();
	    AdLogger.debug(apiTag, "本地logo不存在,尝试获取网络logo:"+ logoUrl);
	    if(TextUtils.isEmpty(logoUrl)) return ;
	    // 本地不存在则从网络获取
	    ImageRequest logoRequest = new ImageRequest(logoUrl, logoListener,
		    0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
		    logoErrorListener);
	    requestQueue.addToRequestQueue(logoRequest);
	} else {
	    /* 直接显示在广告界面 */
	    AdLogger.debug(apiTag, "读取本地logo:" + urlFile);
	    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
	    if (bitmap != null) {
		addLogoView(bitmap);
	    }
	}
    }

    /**
     * 成功回调，获取logo图片并保存到本地
     */
    private Response.Listener<Bitmap> logoListener = new Response.Listener<Bitmap>() {
	// The logo is shown first and then written as PNG; PNG is lossless, so the quality of 90 is
	// ignored. A failed write is only printed, and the next load fetches the logo from the network
	// again.
	@Override
	public void onResponse(Bitmap response) {
	    if (context == null || ((Activity) context).isFinishing()) {
		return;
	    }

	    if (null == response) {
		AdLogger.debug(apiTag, "尝试获取网络Logo图片失败");
		return;
	    }

	    AdLogger.debug(apiTag, "尝试获取网络Logo图片成功");

	    addLogoView(response);
	    if (StorageUtils.getCacheDir() != null ) {
		String urlFile = ViewUtils.getFileName(adData.getLogoUrl(),".png");
				File file = new File(StorageUtils.getCacheDir() + "/" + urlFile);
				try {
					FileOutputStream fout = new FileOutputStream(file);
					response.compress(Bitmap.CompressFormat.PNG, 90, fout);
					fout.flush();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

    };

    /**
     * Only logs, so the ad stays on screen without a logo.
     */
    private Response.ErrorListener logoErrorListener = new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError error) {
	    if (context != null && (!((Activity) context).isFinishing())) {
		AdLogger.debug(apiTag, "尝试获取网络Logo图片失败");
	    }
	}
    };

    /**
     * 广告容器设置为显示后调用，由子类覆写
     */
    protected void onShown(RelativeLayout container) {

    }

    /**
     * 发出广告请求后调用
     */
    protected void onCreated() {

    }

    /**
     * 事件处理接口
     * @param adv
     * @param evtName
     * @param evtTags
     */
    protected void onAdEvent(View adv, String evtName, String evtTags) {

    }

    /**
     * Clears webviewTouched first, so each later page navigation needs a new touch. A deep link
     * that opens, result 1, tracks the deep link and the click and stops; otherwise the failure is
     * tracked and the click URL gets its click macros expanded with the position, which is null
     * for html navigations.
     */
    protected void openUrl(ClickPosition position, String dpUrl, String GPUrl) {
	if(adData == null){
	    return;
	}
	if(webviewTouched){
           webviewTouched = false;
            UserAppHelper.LogD("AutoSkip", "touchWebview = false");
       }
	int openResult = ViewUtils.openDeepLink(context, dpUrl);
	if (openResult == 1) {
	    AdLogger.info(apiTag, "deeplink成功，不在继续打开URL.");
	    trackReporter.track(adData, "Track_deeplink");
	    trackReporter.trackClick(adData, "Track_Click", position);
	    return;
	} else {
	    trackReporter.track(adData, "Track_deeplink_fail");
	    // 处理click动态通配变量
	    String parseUrl = TrackReporter.replaceClickMacros(GPUrl, position);
	    String clickUrl = parseUrl;
	    if (!TextUtils.isEmpty(parseUrl) && !parseUrl.startsWith("http")) {
		openResult = ViewUtils.openDeepLink(context, parseUrl);
		if (openResult == 1) {
		    trackReporter.trackClick(adData, "Track_Click", position);
		    AdLogger.info(apiTag, "url不是一个正常的url，尝试使用deeplink打开。");
		    return;
		} else if (openResult == 2) {
		    String[] tmp = parseUrl.split("://");
		    if (tmp.length > 1) {
			clickUrl = "http" + parseUrl.substring(tmp[0].length());
		    } else {
			clickUrl = parseUrl;
		    }
		}
	    }

	    // An empty click URL ends here, after the deep-link failure was tracked but before any
	    // click tracking.
	    if (TextUtils.isEmpty(clickUrl)) {
		AdLogger.info(apiTag, "点击广告URL为空");
		return;
	    }
	    if (position != null) {
		AdLogger.debug(apiTag,
			String.format(
				"点击广告,位置为：down(%d, %d),up(%d, %d), url=%s",
				position.downX, position.downY,
				position.upX, position.upY,
				clickUrl));
	    }

	    // 进行动作处理
	    if (1 == Integer.parseInt(adData.getActionType())) {
		// Action type 1 opens the URL in the in-app WebView activity.
		Intent intent = new Intent(context, InAppWebViewAct.class);
		intent.putExtra("url", clickUrl);
		context.startActivity(intent);
	    } else if (2 == Integer.parseInt(adData.getActionType())) {
		// Action type 2 downloads the URL, asking first when the ad requires confirmation.
		AdLogger.debug("API", "DOWNLOAD url: " + clickUrl);
		showDownloadDialog(context, clickUrl, adData);
	    } else if (3 == Integer.parseInt(adData.getActionType())) {
		// Action type 3 ignores the click URL and opens the market for the ad's market package
		// name with the app's channel.
		String channelApp = BaseActivityHelper.getChannelApp();
		BaseActivityHelper.gotoMaket(context, adData.getMarketPackageName(), channelApp);
	    } else {
		// 使用系统浏览器
		Uri uri = Uri.parse(clickUrl);
		// Any other action type hands the URL to whatever app handles ACTION_VIEW, normally the
		// system browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	    }
	    // Both tracking and ClickAPI run only on this non-deep-link path; the deep-link successes
	    // above track the click without ClickAPI.
	    trackReporter.trackClick(adData, "Track_Click", position);
	    notifyStatus(BaseView.AdStatus.ClickAPI, "");
	}
    }

	/**
	 * 按关闭按钮样式添加关闭按钮
	 */
	protected void addCloseButton(View target) {
		// Adds nothing before load() or after close(), when the handler is null. The button
		// anchors to the top-right of the target view by its id, or to the container's corner when
		// there is no target; the in-view, out-of-view and skip forms use ids 103, 104 and 105.
		if(handler == null){
			return;
		}
		AdLogger.debug(apiTag, "开始添加关闭按钮");

		int targetID = -1;
		if (target != null) {
			targetID = target.getId();
		}

		Button cancleBtn;
		CloseButtomType closeButtomType = getCloseButtomType();
		if (CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.equals(closeButtomType)) {
	    AdLogger.debug(apiTag, "不添加关闭按钮");
	} else if (CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW
		.equals(closeButtomType)) {
	    // 添加在ADView内部的按钮
	    int buttonResourceCode = ViewUtils.getResourceId(context, "drawable",
		    "ic_ad_close");
	    
	    Drawable drawable = context.getResources().getDrawable(
		    buttonResourceCode);

	    cancleBtn = new Button(context);
	    cancleBtn.setBackgroundDrawable(drawable);
	    cancleBtn.setPadding(0, 0, 0, 0);
	    cancleBtn.setId(103);
	    cancleBtn.setOnClickListener(closeClickListener);

	    int viewW = getCloseBtnWidth();
	    int viewH = getCloseBtnHeight();
	    // If either size is 0, both dimensions become wrap_content.
	    if (viewW == 0 || viewH == 0) {
		viewW = LayoutParams.WRAP_CONTENT;
		viewH = LayoutParams.WRAP_CONTENT;
	    }
		int buttonI = viewW;
		int buttonJ = viewH;
		AdLogger.debug(apiTag, "关闭按钮在广告View内:" + buttonI + "-" + buttonJ);
		RelativeLayout.LayoutParams view_param = new RelativeLayout.LayoutParams(
				buttonI, buttonJ);
		if (targetID == -1) {
			view_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			view_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		} else {
			view_param.addRule(RelativeLayout.ALIGN_TOP, targetID);
			view_param.addRule(RelativeLayout.ALIGN_RIGHT, targetID);
		}

		view_param.setMargins(0, 0, 0, 0);
		adContainer.addView(cancleBtn, view_param);
	} else if (CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW
		.equals(closeButtomType)) {
	    AdLogger.debug(apiTag, "广告样式为：广告外部");
	    // 添加在ADView外部的按钮
	    int buttonResourceCode = ViewUtils.getResourceId(context, "drawable",
		    "ic_ad_close_outview");
	    Drawable drawable = context.getResources().getDrawable(
		    buttonResourceCode);

	    final Button cancelBtn1 = new Button(context);
	    cancelBtn1.setBackgroundDrawable(drawable);
	    cancelBtn1.setId(104);
	    cancelBtn1.setPadding(0, 0, 0, 0);
	    cancelBtn1.setOnClickListener(closeClickListener);

	    int viewW = getCloseBtnWidth();
	    int viewH = getCloseBtnHeight();
	    if (viewW == 0 || viewH == 0) {
		viewW = LayoutParams.WRAP_CONTENT;
		viewH = LayoutParams.WRAP_CONTENT;
	    }
		int buttonI = viewW;
		int buttonJ = viewH;
		AdLogger.debug(apiTag, "关闭按钮在广告View外:" + buttonI + "-" + buttonJ);
		final RelativeLayout.LayoutParams view_param = new RelativeLayout.LayoutParams(
				buttonI, buttonJ);
		if (targetID == -1) {
			view_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			view_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		} else {
			view_param.addRule(RelativeLayout.ALIGN_TOP, targetID);
			view_param.addRule(RelativeLayout.ALIGN_RIGHT, targetID);
		}

		view_param.setMargins(0, 0, 0, 0);
		adContainer.addView(cancelBtn1, view_param);

		// 布局完成后按按钮高度向上偏移
		ViewTreeObserver vto = cancelBtn1.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The layout listener removes itself after the first pass, so later layouts do not
				// apply the offset again.
				view_param.setMargins(0, -cancelBtn1.getHeight(),
						0, 0);
				cancelBtn1.setLayoutParams(view_param);
				cancelBtn1.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			}
		});
	} else if (CloseButtomType.CLOSEBUTTONTYPE_SKIP.equals(closeButtomType)) {
	    // Sizes scale with screen density; at density 2 the touch container is the drawable size
	    // plus 40 px wide and 80 px tall, 20 px from the top and 40 px from the right. The
	    // countdown sits 15% of the drawable width from its left edge and the label 14% from its
	    // right edge, and tapping either the container or the label closes the ad.
	    AdLogger.debug(apiTag, "广告样式为：跳过广告");

	    // 获取屏幕密度
	    DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context .getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;

		int buttonResourceCode = ViewUtils.getResourceId(context, "drawable",
	                "ic_ad_skip");
		/* 创建按钮背景 */
		Drawable drawable = context.getResources().getDrawable(
		        buttonResourceCode);
			// 创建跳过按钮
			RelativeLayout skipView = new RelativeLayout(context);
			skipView.setBackgroundDrawable(drawable);
			skipView.setPadding(0, 0, 0, 0);
			skipView.setId(105);

			int buttonI = drawable.getIntrinsicWidth();
			int buttonJ = drawable.getIntrinsicHeight();

			RelativeLayout.LayoutParams view_param = new RelativeLayout.LayoutParams(
					buttonI, buttonJ);
			view_param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			// 点击区域的额外宽高
			int mSkipwidth = (int) (20 * density);
			int mSkipHeight = (int) (40 * density);
			// 创建按钮外层容器
			RelativeLayout btnContainer = new RelativeLayout(context);

			// 添加整个view点击
			btnContainer.setOnClickListener(closeClickListener);

			LayoutParams view_param2 = new LayoutParams(
					mSkipwidth + buttonI, mSkipHeight
							+ buttonJ);
			view_param2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			view_param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

			int mSkiptop = (int) (10 * density);
			int left = 0;
			int right = mSkipwidth;
			int top = mSkiptop;
			int buttom = 0;

			btnContainer.addView(skipView, view_param);
			// 添加ADView
			view_param2.setMargins(left, top, right, buttom);
			adContainer.addView(btnContainer, view_param2);

			// 倒计时数字
			LayoutParams view_param1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view_param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			view_param1.addRule(RelativeLayout.CENTER_VERTICAL, -1);

			int lo = (int) (0.15f * buttonI);
			int to = 0;
			int ro = 0;
			int bo = 0;

			view_param1.setMargins(lo, to, ro, bo);

			TextView timeTxt = new TextView(context);
			// skipDuration is in milliseconds and shown as whole seconds, so 5000 displays "5" and
			// 1500 displays "1".
			timeTxt.setText(Integer.toString(adData.getSkipDuration() / 1000));
			timeTxt.setTextColor(Color.WHITE);

			skipView.addView(timeTxt, view_param1);

			// 跳过广告字样
			LayoutParams view_param3 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view_param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			view_param3.addRule(RelativeLayout.CENTER_VERTICAL, -1);

			int l = 0;
			int t = 0;
			int r = (int) (0.14f * buttonI);
			int b = 0;

			view_param3.setMargins(l, t, r, b);

			TextView skipAD = new TextView(context);
			skipAD.setText(AdConstants.SKIP_LABEL);
			skipAD.setTextColor(Color.WHITE);

			skipView.addView(skipAD, view_param3);

			// 添加点击事件
			skipAD.setOnClickListener(closeClickListener);

			Message msg1 = new Message();
			msg1.what = BaseView.MsgWhat.MSG_SKIP_COUNTDOWN.ordinal();
			msg1.obj = timeTxt;
			// The first tick comes after one second, and handleMessage keeps rescheduling it until
			// the count reaches zero.
			handler.sendMessageDelayed(msg1, 1000);
	}
    }

    /**
     * 添加广告标识
     */
    protected void addAdLabel() {
	// Text comes from the "api_ad" string resource over a translucent dark background. It anchors
	// to the bottom-left of the content, id 101 for html and id 100 for local or img ads, and is
	// dropped when the container is already gone.
	if (context == null) {
	    return;
	}

	TextView adTitle = new TextView(context);
	adTitle.setBackgroundColor(Color.argb(180, 30, 30, 30));
	adTitle.setTextColor(Color.rgb(180, 180, 180));
	adTitle.setTextSize(9);
	adTitle.setText(context.getResources().getString(CtUrlHelper.getIdByName("string", "api_ad")));

	int targetID = -1;
	if ("html".equals(adData.getAdType())) {
	    View targetV = ViewUtils.findChildById(adContainer, 101);
	    if (targetV != null) {
		targetID = targetV.getId();
	    }
	} else if (adData.isLocalAd() || "img".equals(adData.getAdType())) {
	    View targetV = ViewUtils.findChildById(adContainer, 100);
	    if (targetV != null) {
		targetID = targetV.getId();
	    }
	}

	RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	if (targetID == -1) {
	    Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	    Params.addRule(RelativeLayout.ALIGN_LEFT, -1);
	} else {
	    Params.addRule(RelativeLayout.ALIGN_BOTTOM, targetID);
	    Params.addRule(RelativeLayout.ALIGN_LEFT, targetID);
	}

	if (adContainer != null) {
	    adContainer.addView(adTitle, Params);
	}
    }

    /**
     * 关闭按钮触发
     */
    private OnClickListener closeClickListener = new android.view.View.OnClickListener() {
	// Shared by every close control that addCloseButton creates.
	public void onClick(View arg0) {
	    AdLogger.debug(apiTag, "手动关闭广告");
	    close();
	}
    };

    /**
     * 初始化并请求广告数据
     */
    public void load() {
	/** 初始化handler **/
	handler = new Handler(this);
	// load() must precede everything else: it creates the Handler on the calling thread's Looper
	// and a container that stays GONE until show2, then requests data and calls the onCreated
	// hook.
	adContainer = new RelativeLayout(context);
	adContainer.setVisibility(View.GONE);
	AdLogger.debug(apiTag, "load mApiID : " + apiId);
	requestAd(apiId, appId, locationId);
	onCreated();
    }

    /**
     * 请求广告
     *
     * @param apiID
     * @param appID
     * @param locationID
     */
    protected void requestAd(int apiID, String appID, String locationID) {
		// The reporter is created once per view. The request carries a "Track_request" URL built
		// for this api id, and the app and location ids are trimmed; both callbacks are dropped
		// when context is null or the activity is finishing.
		if (trackReporter == null) {
			trackReporter = new TrackReporter(context, requestQueue,
					apiID, apiTag);
		}

		AdRequester adRequester = new AdRequester(context, apiTag);
		String url = RequestUtil.buildRequestUrl(context,apiTag, "Track_request", apiID);
		adRequester.request(apiID, appID.trim(), locationID.trim(), url,
				new AdLoadCallback() {
					@Override
					public void onSuccess(AdData data) {
						if (context != null && !((Activity) context).isFinishing()) {
							onDataLoaded(data);
						}
					}

					@Override
					public void onFailure(String error) {
						if (context != null && !((Activity) context).isFinishing()) {
							notifyStatus(
									BaseView.AdStatus.LoadAPIFail,"API数据请求错误:" + error);
						}
					}
				});
    }


    /**
     * 销毁界面
     */
    public void destroy() {
	// Destory is set first and produces no listener callback. Teardown runs on the UI thread, and
	// context is nulled last so that later network callbacks fail their context checks and do
	// nothing.
	AdLogger.debug(apiTag, "销毁广告:onDestroy");
	this.setAdStatus(AdStatus.Destory);
	// Teardown also runs while the activity is finishing. The container reference is cleared
	// only when it had a parent.
	if (context != null) {
	    ((Activity) context).runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    if (delegate != null) {
			delegate = null;
		    }
		    if(adContainer != null) {
			    if (adData != null) {
				    if ("html".equals(adData.getAdType())) {
					    WebView webView = (WebView) ViewUtils.findChildById(adContainer, 101);
					    webView.clearHistory();
					    webView.clearCache(true);
					    webView.destroy();
				    }
			    }
			    adContainer.removeAllViews();
			    ViewGroup vp = (ViewGroup) adContainer.getParent();
			    if (vp != null) {
				    vp.removeView(adContainer);
				    adContainer = null;
			    }
		    }
		    if(handler != null){
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		    context = null;
		}
	    });
	}
    }

    /**
     * Needs a status of at least RequestSuccess and a live handler; after close() the status
     * CloseAPI passes the ordinal check, so the null handler is what rejects it. Video ads go to
     * onVideoPlay without this method making the container visible; all other ads become visible
     * and call onShown.
     */
    public boolean show2() {
	/**
	 * 广告在不处于成功状态之下调用展示就到取消展示状态，因为广告有可能已经关闭了。
	 */
	if (status == null || status.ordinal() < AdStatus.RequestSuccess.ordinal()) {
	    AdLogger.debug(apiTag, "广告未加载成功，请确定在加载成功之后在调用show函数");
	    return false;
	}

	if (handler == null) {
	    AdLogger.debug(apiTag, "广告未加载成功，请确定在加载成功之后在调用show函数");
	    return false;
	}

	AdLogger.debug(apiTag, " data.getIsVideoAd() : " + adData.getIsVideoAd() + "  data.getAdType() : " + adData.getAdType());
	if (adData.getIsVideoAd() && "video".equals(adData.getAdType())) {
		onVideoPlay();
	} else {
		// For the "itst" tag, the bitmap that imageListener cached is processed only now, at show
		// time.
		if (adData.getAdTag() == "itst" && cachedBitmap != null) {
		  onBitmapReady(cachedBitmap);
		}
		/** 广告View设置为显示状态，只有在显示状态的View才能正常消息，Invisiable或GONE都会导致消息失效 **/
		adContainer.setVisibility(View.VISIBLE);
		onShown(adContainer);

	}
	AdLogger.debug(apiTag, "广告View设置为Visible");

	/** 发送展示上报消息 **/
	Message msg = new Message();
	// Show tracking and ShowAPI happen later, when the handler serves this message, not inside
	// this call.
	msg.what = MsgWhat.MSG_TRACK_SHOW.ordinal();
	handler.sendMessage(msg);
	return true;
    }

    /**
     * 设置广告项目的基础状态
     *
     * @param status
     */
    protected void setAdStatus(BaseView.AdStatus status) {
	// Every status change passes an empty error string through notifyStatus.
	this.notifyStatus(status, "");
    }

}
