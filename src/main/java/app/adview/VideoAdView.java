/*
 * Plays a full-screen video ad: onShow builds a VideoAdLoader and turns its load result into
 * RequestSuccess or RequestFail, and onVideoPlay then hands that loader's data to VideoAct as
 * intent extras, so onShow must run before onVideoPlay. VideoAct's result returns through
 * handleActivityResult, which reports a click and completion and closes the view. The container
 * and the HTML page both fill the whole view over an opaque black background.
 */
package app.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renralin.api.act.VideoAct;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdListener;
import com.renralin.api.utils.AdLogger;
import com.renralin.api.video.VideoAdLoader;

public class VideoAdView extends BaseView {

    /**
     * Passed to the base view as the position and compared with the position_type extra coming
     * back from VideoAct.
     */
    private  static final String videoPositionType = "video";

    private VideoAdLoader videoAd;

    public VideoAdView(Context context, int type, String apiId, String appId,
                       AdListener listener) {
        super(context, videoPositionType, type, apiId, appId, listener);
    }

    /**
     * The context must be an Activity, since it is cast without a check; the request code is
     * always 0, and onVideoPlay passes false so the caller stays open.
     */
    public static void startActivityForResult(Context context, Class<?> cls,
                                              boolean finishOldActivity, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, 0);
        if (finishOldActivity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onShow() {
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

    @Override
    protected void onShown(RelativeLayout rootLayout) {
        AdLogger.log(videoPositionType, "addRootView");
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Opaque black, unlike the translucent interstitial backdrop, so nothing behind the video
        // shows through; the listener below consumes touches that reach the container itself.
        adContainer.setBackgroundColor(0xff000000);
        adContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        addView(adContainer, rootParams);
    }

    @Override
    public void onClose() {
        AdLogger.log(videoPositionType, "removeVideo");
        super.onClose();
    }


    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        // 配置全屏的页面
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AdLogger.log(videoPositionType, "onActivityResult "
                + " requestCode : " + requestCode
                + "  resultCode : " + resultCode
                + "  data : " + data);
        // A cancelled result, e.g. when the user backs out, may come with no data.
        int rspApiId = data == null ? -1 : data.getIntExtra("api_id", -1);
        String rspType = data == null ? null : data.getStringExtra("position_type");
        // Results that are not RESULT_OK, or that belong to another api id or position type, are
        // ignored; request code 0 is shared by both ad views, so it is not checked. A matching
        // result closes the view even when neither flag is set.
        if (resultCode == Activity.RESULT_OK && apiId == rspApiId && TextUtils.equals(rspType, videoPositionType)) {
            boolean isClick = data.getBooleanExtra("video_click", false);
            boolean isComplete = data.getBooleanExtra("video_complete", false);
            if (isClick) {
                notifyStatus(AdStatus.ClickAPI, "");
            }
            if (isComplete) {
                setAdStatus(AdStatus.Complete);
            }

            close();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void onVideoPlay() {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoAd.getVideoPath());
        bundle.putInt("videoDura", videoAd.getVideoDuration());
        bundle.putSerializable("videoPgtMap", videoAd.getProgressTrackMap());
        bundle.putSerializable("videoEvtMap", videoAd.getEventTrackMap());
        bundle.putString("cadStart", videoAd.getCardStart());
        bundle.putString("cadEnd", videoAd.getCardEnd());
        bundle.putString("dpUrl", videoAd.getDeeplinkUrl());
        bundle.putSerializable("dpUrlList", videoAd.getDeeplinkUrlList());
        bundle.putInt("urlAtt", videoAd.getUrlAtt());
        bundle.putString("urlAtu", videoAd.getUrlAtu());
        bundle.putInt("clickPosType", videoAd.getClickPosType());
        bundle.putSerializable("trackMap", videoAd.getTrackMap());
        bundle.putString("positionType", apiTag);
        bundle.putInt("apiId", apiId);
        bundle.putString("dlpkg",videoAd.getDownloadPackage());
        bundle.putInt("keep",videoAd.getKeep());
        // Besides the extras the interstitial sends, the video view also passes the icon, title,
        // subtitle and text read from the loader.
        bundle.putString("icon", videoAd.getIcon());
        bundle.putString("title", videoAd.getTitle());
        bundle.putString("subtitle", videoAd.getSubtitle());
        bundle.putString("text", videoAd.getText());
        startActivityForResult(context, VideoAct.class, false, bundle);
        super.onVideoPlay();
    }

}
