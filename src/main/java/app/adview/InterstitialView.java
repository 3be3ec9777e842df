/*
 * Shows an interstitial ad as a centered image, an HTML page or a video played in VideoAct, over a
 * translucent full-screen container. Image, GIF and HTML sizes are scaled to fit a box of 80% of
 * the screen width and height, keeping their aspect ratio. For video, onShow must run first: it
 * builds the VideoAdLoader whose load result becomes the ad status, and onVideoPlay later reads
 * that same loader to fill the extras for VideoAct. VideoAct's result comes back through
 * handleActivityResult, which reports a click and completion and then closes the ad. Text and
 * image-text ads are rejected with RequestFail.
 */
package app.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.act.VideoAct;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdListener;
import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.video.VideoAdLoader;

public class InterstitialView extends BaseView{

    /**
     * Position tag passed to the base view, used as the log tag, and compared with the
     * position_type extra returned by VideoAct.
     */
    private  static final String positionType =  "itst";

    /**
     * Created anew by each onShow; onVideoPlay dereferences it, so calling onVideoPlay before
     * onShow throws a NullPointerException.
     */
    private VideoAdLoader videoAd;

    // 关闭按钮的模式
    private int closeBtnMode = 0;
    // 关闭按钮的大小
    private int closeBtnSize = 0;

    // 关闭按钮模式和大小
    public void setCloseButton(int mode, int size) {
        // Mode 0, the default, leaves height and placement to the base view; modes 1 and 2 are
        // read by getCloseBtnHeight and getCloseButtomType, while the size alone decides the width
        // once it exceeds 10.
        closeBtnMode = mode;
        closeBtnSize = size;
    }

    /**
     * @param adListener  回调监听
     */
	public InterstitialView(Context context, int type,String apiId,
			String appId, AdListener adListener) {
    	super(context,positionType,type,apiId,appId,adListener);
    }

    /**
     * The context is cast to Activity without a check, so it must be one; the request code is
     * always 0, and a true finishOldActivity finishes the caller right after launching.
     */
    public static void startActivityForResult(Context context, Class<?> cls,
                                              boolean finishOldActivity,Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, 0);
        if (finishOldActivity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected RelativeLayout.LayoutParams
    createGifLayoutParams(byte[] gif){
        // The GIF bytes are decoded only to read the pixel size; an undecodable array yields null,
        // so no layout params are returned.
        Bitmap bitmap = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        if(bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        AdLogger.log(positionType,"width : " + width + " height : " +height);
        //计算实际尺寸
        int expectWidth = (int)(RequestUtil.getScreenWidth(context) * 0.8);
        int expectHeight = (int)(RequestUtil.getScreenHeight(context)* 0.8);
        float scaleW = ((float)expectWidth)/((float)width);
        float scaleH = ((float)expectHeight)/((float)height);
        // Width-fit is kept only if the scaled height stays under the 80% height, otherwise
        // height-fit is used. On a 1080x1920 screen (box 864x1536), a 600x400 image gives scaleW
        // 1.44 and about 864x576; a 400x1200 image would reach 2592 tall, so scaleH 1.28 gives
        // about 512x1536.
        float scale = (scaleW * height < expectHeight) ? scaleW : scaleH;
        width = (int)(width * scale);
        height = (int)(height * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    @Override
    public void onShow() {
        AdLogger.log(positionType, "开始处理视频做插屏广告");
        videoAd = new VideoAdLoader(context);
        videoAd.setAdData(adData);
        videoAd.setLoadListener(new VideoAdLoader.LoadListener() {
            @Override
            public void onLoaded(Boolean isSuccess) {
                setAdStatus(isSuccess ? AdStatus.RequestSuccess : AdStatus.RequestFail);
            }
        });
        videoAd.load();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is only logged: both ad views start VideoAct with request code 0, so the api
        // id and position type extras are what mark a result as this ad's.
        AdLogger.log(positionType, "onActivityResult "
                + " requestCode : " + requestCode
                + "  resultCode : " + resultCode
                + "  data : " + data);
        // A cancelled result, e.g. when the user backs out, may come with no data.
        int rspApiId = data == null ? -1 : data.getIntExtra("api_id", -1);
        String rspType = data == null ? null : data.getStringExtra("position_type");
        // A result that is not RESULT_OK, or that carries another api id or position type, is
        // ignored and the ad stays open.
        if (resultCode == Activity.RESULT_OK && apiId == rspApiId && TextUtils.equals(rspType,positionType)) {

            boolean isClick = data.getBooleanExtra("video_click",false);
            boolean isComplete = data.getBooleanExtra("video_complete",false);
            if(isClick){
                notifyStatus(AdStatus.ClickAPI, "");
            }
            if(isComplete){
                setAdStatus(AdStatus.Complete);
            }

            // Any matching OK result closes the ad, even when neither flag is set; a click is
            // reported before completion.
            close();
        }
    }

    @Override
    protected void onShown(RelativeLayout rootLayout) {
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // ARGB color whose alpha 0xb0 dims the screen behind the ad while leaving it partly
        // visible.
        adContainer.setBackgroundColor(0xb0000000);
        adContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                // Returning true consumes touches that reach the container itself, so taps on the
                // dimmed area do not pass to views beneath.
                return true;
            }
        });

        addView(adContainer,rootParams);
    }

    @Override
    public void onClose() {
        AdLogger.log(positionType,"removeVideo");
        super.onClose();
    }

    @Override
    protected void loadTextAd() {
        // Interstitials reject text-assembled ads by reporting RequestFail with that reason.
        notifyStatus(AdStatus.RequestFail,"插屏暂不支持使用文本拼装广告");
    }

    /**
     * 关闭按钮的高度
     */
    @Override
    protected int getCloseBtnHeight() {
        if (closeBtnMode == 1) {
            return closeBtnSize;
        }
        // Mode 2 keeps a 53:32 height-to-size ratio in integer arithmetic: size 32 gives 53, and
        // size 40 gives 2120 / 32 = 66 after truncation.
        if (closeBtnMode == 2) {
            // 标尺是53*32
            return closeBtnSize * 53 / 32;
        }
        return super.getCloseBtnHeight();
    }

    /**
     * 关闭按钮的宽度
     */
    @Override
    protected int getCloseBtnWidth() {
        // The width rule ignores the mode: any size above 10 is used, so sizes 0 to 10 fall back
        // to the base width even in mode 1 or 2.
        if (closeBtnSize > 10) {
            // 设置有效宽度才使用自身的宽度
            return closeBtnSize;
        }
        return super.getCloseBtnWidth();
    }

    /**
     * 关闭按钮放置的位置
     */
    @Override
    protected CloseButtomType getCloseButtomType() {
        // Mode 1 places the button inside the ad view and mode 2 outside it, matching the height
        // rules; other modes defer to the base view.
        if (closeBtnMode == 1) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
        }
        if (closeBtnMode == 2) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
        }
        return super.getCloseButtomType();
    }

    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        // When the ad data asks for the default HTML layout, the base view's params are used and
        // no scaling happens.
        if(adData.useDefaultHtmlLayout()) {
            return super.getHtmlLayoutParams();
        }
        int width = adData.getAdWidth();
        int height = adData.getAdHeight();
        if (width <= 0 || height <= 0) {
            // A missing or non-positive size falls back to 480x700; on a 1080x1920 screen this
            // fits by width with scaleW 1.8, giving 864x1260.
            width = 480;
            height = 700;
        }
        int expectWidth = (int) (RequestUtil.getScreenWidth(context) * 0.8);
        int expectHeight = (int) (RequestUtil.getScreenHeight(context) * 0.8);
        float scaleW = ((float) expectWidth) / ((float) width);
        float scaleH = ((float) expectHeight) / ((float) height);
        float scale = (scaleW * height < expectHeight) ? scaleW : scaleH;
        width = (int) (width * scale);
        height = (int) (height * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        AdLogger.log(positionType, "html webview size:" + width + "-" + height);
        return params;
    }

    @Override
    public void onVideoPlay() {
        AdLogger.log(positionType,  "showView");
        Bundle bundle = new Bundle();
        bundle.putString("videoPath",videoAd.getVideoPath());
        bundle.putInt("videoDura",videoAd.getVideoDuration());
        bundle.putSerializable("videoPgtMap",videoAd.getProgressTrackMap());
        bundle.putSerializable("videoEvtMap",videoAd.getEventTrackMap());
        bundle.putString("cadStart",videoAd.getCardStart());
        bundle.putString("cadEnd",videoAd.getCardEnd());
        bundle.putString("dpUrl",videoAd.getDeeplinkUrl());
        bundle.putSerializable("dpUrlList",videoAd.getDeeplinkUrlList());
        bundle.putInt("urlAtt",videoAd.getUrlAtt());
        bundle.putString("urlAtu",videoAd.getUrlAtu());
        bundle.putInt("clickPosType",videoAd.getClickPosType());
        bundle.putSerializable("trackMap",videoAd.getTrackMap());
        bundle.putString("positionType", apiTag);
        bundle.putInt("apiId",apiId);
        bundle.putString("dlpkg",videoAd.getDownloadPackage());
        bundle.putInt("keep",videoAd.getKeep());
        startActivityForResult(context, VideoAct.class, false,bundle);
        super.onVideoPlay();
    }

    @Override
    protected void onBitmapReady(Bitmap bitmap) {
        // A finishing activity leaves nothing added, and the context is cast to Activity here as
        // well.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }
        AdLogger.log(positionType, "图片广告获取成功,开始填充图片广告");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //计算实际尺寸
        int expectWidth = (int)(RequestUtil.getScreenWidth(context) * 0.8);
        int expectHeight = (int)(RequestUtil.getScreenHeight(context)* 0.8);
        float scaleW = ((float)expectWidth)/((float)width);
        float scaleH = ((float)expectHeight)/((float)height);
        // Same fit-inside rule as createGifLayoutParams; because these params keep the bitmap's
        // aspect ratio, FIT_XY below fills them without visible distortion.
        float scale = (scaleW * height < expectHeight) ? scaleW : scaleH;
        width = (int)(width * scale);
        height = (int)(height * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        //添加图片
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(100);
        imageView.setPadding(0, 0, 0, 0);
        adContainer.addView(imageView, params);
        //添加联盟logo
        if (!adData.isHideLogo()) {
            // The logo is skipped when the ad data hides it; the ad label and close button are
            // always added.
            loadLogo(imageView);
        }
        //添加广告标识
        addAdLabel();
        //添加关闭按钮
        addCloseButton(imageView);

        imageView.setOnTouchListener(touchListener);
        super.onBitmapReady(null);
    }

    @Override
    protected void onImageTextLoaded(Bitmap bitmap){
        notifyStatus(AdStatus.RequestFail,"插屏暂不支持使用图文拼装广告");
    }

}
