/*
 * Plays a video ad full screen with a per-second countdown, then replaces it with an end card: an
 * image, an icon, a title, a subtitle, an action image and a close button. onCreate reads the
 * launch extras, builds a VideoTracker and adds the video, countdown and mute views. The prepared
 * listener starts playback, and the first rendered frame starts the countdown. A tick that reaches
 * zero, a skip tap or a playback error each runs reportRemaining, stopVideo and showCadView in
 * that order. Once videoView is nulled, or whenever urlAttr is 2, touches on the root layout go to
 * the tracker as clicks; the close button finishes with a result intent.
 */
package com.renralin.api.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.ClickPosition;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.StorageUtils;
import com.renralin.api.video.VideoCache;
import com.renralin.api.video.VideoTracker;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoAct extends Activity {

    private RelativeLayout rootLayout;
    private String videoPath, cadEndFile, cadStart;
    private String iconFile, title, subtitle;
    /**
     * urlAttr 2 lets touches count as clicks even during playback and selects the install action
     * image. apiId 22, 23 and 25 change show tracking, touch handling and the mute button.
     * videoDuration starts as the countdown length and is later overwritten by reportRemaining
     * with the seconds left.
     */
    private int clickPosType, urlAttr, apiId, videoDuration;
    private String positionType = "video";
    private VideoView videoView;
    /**
     * Playback position in milliseconds saved by onPause. A non-zero value tells onResume to seek
     * and restart, and tells the render-start branch not to start a second countdown.
     */
    private int seekPosition = 0;
    private TextView countdownView;
    private Timer countdownTimer;
    /**
     * Player captured at the first render start. It is null until then, so mute taps before that
     * point only change the icon.
     */
    private MediaPlayer mediaPlayer;
    private Button skipButton;
    private ImageView muteButton;
    private Drawable muteIcon, unmuteIcon;
    private boolean hasStarted;
    /**
     * Both defaults are replaced in onCreate: remainingSeconds by videoDuration, and keepSeconds
     * by the "keep" extra, which reads 0 when absent.
     */
    private int remainingSeconds = 15;
    private int keepSeconds = 5;
    private VideoTracker tracker;

    // Set when playback fails; the close button then reports the video as not completed.
    private boolean playbackError;

    /**
     * Marks the failure, reports the seconds left, tears down the video and shows the end card.
     * Returning true tells VideoView the error is handled, so its default error dialog is not
     * shown.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AdLogger.log(positionType, "showView onError");
            playbackError = true;
            reportRemaining();
            stopVideo();
            showCadView();
            return true;
        }
    };

    /**
     * Playback starts here, once the source is ready. The info listener is attached before start
     * so the render-start event is caught.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            AdLogger.log(positionType, "showView onPrepared");
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    AdLogger.log(positionType, "showView what : " + what);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // Captured so the mute button can change the volume, since VideoView does
                        // not expose its player.
                        mediaPlayer = mp;
                        AdLogger.log(positionType, "showView mSeekPosition : " + seekPosition);
                        // seekPosition is 0 only before the first pause, so this branch runs once
                        // per launch on the first rendered frame, because seekPosition is never
                        // reset.
                        if (seekPosition == 0) {
                            // The black background set in initVideoView covers the video surface
                            // until a frame is drawn. Clearing it reveals the video, and the
                            // countdown then begins with visible playback rather than with
                            // preparation.
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            tracker.track("fstk");
                            startCountdown();
                        }
                        if (muteButton != null) {
                            Drawable drawable = muteButton.getBackground();
                            // The icons are compared by identity: a background of unmuteIcon
                            // means the player was muted (see initMuteButton), so that state is
                            // applied to the player on each render start, also for a tap made
                            // before the first frame.
                            if (drawable == unmuteIcon) {
                                mediaPlayer.setVolume(0f, 0f);
                            } else {
                                mediaPlayer.setVolume(1f, 1f);
                            }
                        }
                    }
                    return true;
                }
            });
            videoView.start();
            tracker.track("pbtk");

        }
    };

    /**
     * Handles touches for the whole root layout. It returns true for every event it sees, so the
     * matching ACTION_UP is delivered after an ACTION_DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // One position object is reused across gestures. Each down and up overwrites its fields,
        // so only the latest gesture is reported.
        ClickPosition clickPosition = new ClickPosition();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdLogger.log(positionType, "onTouch ");
            // Touches are ignored while the video of api 23 is playing.
            if (apiId == 23) {
                if (videoView != null) {
                    return true;
                }
            }
            AdLogger.log(positionType, "onTouch 1");
            // Clicks are recorded only once the video is gone (end card), or when urlAttr is 2, in
            // which case they also count during playback.
            if (videoView == null || urlAttr == 2) {
                AdLogger.log(positionType, "onTouch 2");
                int[] screenLocation = new int[2];
                v.getLocationOnScreen(screenLocation);
                int containerSize[] = new int[2];
                containerSize[0] = v.getWidth();
                containerSize[1] = v.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // clickPosType 1 reports absolute screen coordinates by adding the view's
                        // on-screen offset. Otherwise it stores view-local coordinates plus
                        // per-mille relative values; for example, a tap at x 540 in a
                        // 1080-pixel-wide layout gives 540 / 1080 * 1000 = 500.
                        if (clickPosType == 1) {
                            clickPosition.downX = (int) (screenLocation[0] + event.getX());

                            clickPosition.downY = (int) (screenLocation[1] + event.getY());
                        } else {
                            clickPosition.downX = (int) event.getX();

                            clickPosition.downY = (int) event.getY();

                            // getX returns a float, so the division keeps its fraction before the
                            // scaling by 1000 and the cast.
                            clickPosition.downRelX = (int) (event.getX() / containerSize[0] * 1000);

                            clickPosition.downRelY = (int) (event.getY() / containerSize[1] * 1000);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Do nothing
                        break;
                    case MotionEvent.ACTION_UP:
                        if (clickPosType == 1) {
                            clickPosition.upX = (int) (screenLocation[0] + event.getX());

                            clickPosition.upY = (int) (screenLocation[1] + event.getY());
                        } else {
                            clickPosition.upX = (int) event.getX();

                            clickPosition.upY = (int) event.getY();

                            clickPosition.upRelX = (int) (event.getX() / containerSize[0] * 1000);

                            clickPosition.upRelY = (int) (event.getY() / containerSize[1] * 1000);
                        }
                        // Only ACTION_UP reports a click, combining the stored down and up
                        // coordinates; a cancelled gesture reports nothing.
                        tracker.handleClick(VideoAct.this, clickPosition);
                        break;
                }
                return true;
            }
            return true;
        }

    };

    /**
     * Scales uniformly so the width becomes scaleWidth and the aspect ratio is kept. For example,
     * a 540 x 300 source with scaleWidth 1080 gets scale 2.0 and comes out 1080 x 600. A null
     * source, such as a failed decode, returns null.
     */
    private Bitmap resizeBitmap(Bitmap resizeSource, int scaleWidth) {
        if (resizeSource == null) {
            return null;
        }
        Bitmap bitmap;
        Matrix matrix = new Matrix();
        int w = resizeSource.getWidth();
        int h = resizeSource.getHeight();
        AdLogger.log(positionType, "resizeSubImage scaleWidth : " + scaleWidth);
        AdLogger.log(positionType, "resizeSubImage width : " + w + " height : " + h);
        // Casting first avoids integer division, which would give 0 for any source wider than
        // scaleWidth.
        float scale = (float) scaleWidth / w;
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(resizeSource, 0, 0, w, h, matrix, true);
        AdLogger.log(positionType,
                "resizeSubImage getWidth : " + bitmap.getWidth() + " getHeight : " + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Looks the file up in the resource directory. A missing file yields null, which the ImageView
     * callers simply show as no image.
     */
    private Bitmap loadScaledImage(String fileName, int scaleWidth) {
        String path = StorageUtils.getResourceDir() + File.separator + fileName;
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            return resizeBitmap(bitmap, scaleWidth);
        }
        return null;
    }

    /**
     * Sends the completion event only when the countdown reached zero, then always sends the
     * seconds left. For example, skipping with 8 seconds left sends only the value 8, while a
     * natural end sends both events and the value 0.
     */
    private void reportRemaining() {
        if (remainingSeconds == 0) {
            tracker.track("petk");
        }
        videoDuration = remainingSeconds;
        tracker.trackWithValue("pbktk", videoDuration);
    }

    /**
     * Builds the end card once the video is gone. The skip and mute buttons are taken off, the
     * close button goes top right, and a centred grey square of 90% screen width holds the end
     * image. Subtitle, icon and title sit above the square, and the action image sits below it.
     */
    private void showCadView() {
        AdLogger.log(positionType, "showCadView mSubTitle ： " + subtitle + " mTitle ： " + title + " mUrlAtt ： " + urlAttr
                + " mIconFile ： " + iconFile);
        if (skipButton != null) {
            rootLayout.removeView(skipButton);
        }
        if (muteButton != null) {
            rootLayout.removeView(muteButton);
        }
        addCloseButton(rootLayout);
        // Show tracking is sent for api 23, and for api 22 unless urlAttr is 2.
        if (apiId == 23 || (apiId == 22 && urlAttr != 2)) {
            AdLogger.log(positionType, "showCadView track show");
            tracker.trackEvent("Track_Show", null);
        }
        rootLayout.setBackgroundColor(Color.WHITE);
        int screenWidth = BaseActivityHelper.getScreenWidth(this);
        RelativeLayout containerLayout = new RelativeLayout(this);
        // These ids exist so the ABOVE, BELOW, RIGHT_OF and ALIGN_TOP rules below can refer to the
        // views, since RelativeLayout resolves those rules by id.
        containerLayout.setId(1000);
        containerLayout.setBackgroundColor(Color.GRAY);
        // On a 1080-pixel-wide screen the square is 972 x 972, and the 5% left margins below are
        // 54 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.9),
                (int) (screenWidth * 0.9));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(containerLayout, layoutParams);

        ImageView imageView = new ImageView(this);
        // The end image is scaled to the full screen width and then drawn in the smaller square,
        // where the ImageView's default fit-centre scale type shrinks it to fit.
        Bitmap bitmap = loadScaledImage(cadEndFile, screenWidth);
        imageView.setImageBitmap(bitmap);
        containerLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView subtitleView = new TextView(this);
        subtitleView.setId(1002);
        subtitleView.setText(subtitle);
        subtitleView.setTextSize(16);
        subtitleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.ABOVE, containerLayout.getId());
        subtitleParams.setMargins((int) (screenWidth * 0.05), 0, 0, RequestUtil.dpToPx(this, 10));
        rootLayout.addView(subtitleView, subtitleParams);

        Bitmap iconBitmap = loadScaledImage(iconFile, RequestUtil.dpToPx(this, 100));
        ImageView iconImageView = new ImageView(this);
        iconImageView.setId(1003);
        iconImageView.setImageBitmap(iconBitmap);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ABOVE, containerLayout.getId());
        iconParams.setMargins((int) (screenWidth * 0.05), 0, 0, RequestUtil.dpToPx(this, 80));
        rootLayout.addView(iconImageView, iconParams);

        TextView titleView = new TextView(this);
        titleView.setId(1004);
        titleView.setText(title);
        titleView.setTextSize(24);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ABOVE, containerLayout.getId());
        // Without an icon file the title is centred. Otherwise it sits right of the icon and
        // aligned with its top. Both cases use the icon's 80 dp bottom margin, so title and icon
        // share one row above the square.
        if (TextUtils.isEmpty(iconFile)) {
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleParams.setMargins(0, 0, 0, RequestUtil.dpToPx(this, 80));
        } else {
            titleParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_TOP, iconImageView.getId());
            titleParams.setMargins(RequestUtil.dpToPx(this, 10), 0, 0, RequestUtil.dpToPx(this, 80));
        }
        rootLayout.addView(titleView, titleParams);


        // Resource ids are looked up by name at run time, here and for the layout, the root view
        // and the other icons.
        final int actionDrawableId = CtUrlHelper.getIdByName("drawable", "btn_action");
        final int drawableInstallId = CtUrlHelper.getIdByName("drawable", "install_bn_normal_bg_img");

        int drawableId = actionDrawableId;
        if (urlAttr == 2) {
            drawableId = drawableInstallId;
        }
        // The action image has no click listener, so taps on it pass to the root layout's touch
        // listener, which now reports clicks because videoView is null.
        ImageView actionView = new ImageView(this);
        Drawable drawable = getResources().getDrawable(drawableId);
        actionView.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        actionParams.addRule(RelativeLayout.BELOW, containerLayout.getId());
        actionParams.setMargins(0, RequestUtil.dpToPx(this, 80), 0, 0);
        rootLayout.addView(actionView, actionParams);
    }

    /**
     * Views added later draw above earlier ones, so the countdown and mute button sit over the
     * video. The debug close button is added only in debug builds.
     */
    private void initViews() {
        initVideoView();
        initCountdownView();
        initMuteButton();
        if (UserAppHelper.isDebugVersion()) {
            addDebugCloseButton();
        }
    }

    /**
     * Cancelling stops further ticks. startCountdown always creates a new Timer, since a cancelled
     * Timer cannot take new tasks.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Ticks once per second, starting one second after the call. The timer thread only checks
     * isFinishing and then posts to the UI thread, where the counter, the view and the tracker are
     * changed. For example, videoDuration 15 with keep 5 adds the skip button when
     * remainingSeconds reaches 10, five seconds in, and at 0 the end card replaces the video.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        remainingSeconds--;
                        String sec = String.valueOf(remainingSeconds);
                        countdownView.setText(sec);//更新时间
                        tracker.updateCountdown(sec);
                        // Reaching zero runs the same teardown as a skip or an error.
                        if (remainingSeconds == 0) {
                            reportRemaining();
                            stopVideo();
                            showCadView();
                        } else if (remainingSeconds == videoDuration - keepSeconds) {
                            addSkipButton();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * The black background hides the video surface until the first frame renders, when the info
     * listener clears it.
     */
    private void initVideoView() {
        videoView = new VideoView(this);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        rootLayout.addView(videoView, layoutParams);
    }

    /**
     * Stops the ticks, hides the countdown and removes the video. Nulling videoView is the signal
     * the rest of the class reads: the touch listener then reports clicks, onPause and onResume do
     * nothing, and a second call skips the video part.
     */
    private void stopVideo() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            rootLayout.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Finishes with a result built on the launching intent, so its extras go back to the caller.
     * It adds api_id, position_type, video_complete, and video_click only after a click.
     */
    private void addCloseButton(RelativeLayout rootLayout) {
        Drawable drawable = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));

        Button closeButton = new Button(this);
        closeButton.setBackgroundDrawable(drawable);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setId(103);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                AdLogger.log(positionType, "CloseButton onClick");

                tracker.track("lpcltk");

                Intent intent = getIntent();
                intent.putExtra("api_id", apiId);
                intent.putExtra("position_type", positionType);
                // After a playback failure, the cached file is discarded and the video is reported
                // incomplete. Otherwise a close counts as complete, whether the countdown ended or
                // was skipped.
                if (playbackError) {
                    if (videoPath != null) {
                        File videoFile = new File(videoPath);
                        VideoCache.discard(videoFile);
                    }
                    intent.putExtra("video_complete", false);
                } else {
                    intent.putExtra("video_complete", true);
                }
                if (tracker.isClicked()) {
                    intent.putExtra("video_click", true);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        closeButton.setOnClickListener(onClickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        // Uses the same top-right spot and pixel margins as the skip button, which showCadView
        // removes before adding this one.
        layoutParams.setMargins(0, 30, 40, 0);

        rootLayout.addView(closeButton, layoutParams);
    }

    /**
     * Debug-only exit that works during playback. It reports the seconds left, stops the video and
     * returns video_complete false, without showing the end card.
     */
    private void addDebugCloseButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 40, 30);

        Button button = new Button(this);
        button.setText("关闭");
        button.setTextSize(14);
        button.setTextColor(Color.BLACK);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                AdLogger.log(positionType, "DebugCloseButton onClick");

                tracker.track("efstk");

                reportRemaining();
                stopVideo();
                Intent intent = getIntent();
                intent.putExtra("api_id", apiId);
                intent.putExtra("position_type", positionType);
                intent.putExtra("video_complete", false);
                if (tracker.isClicked()) {
                    intent.putExtra("video_click", true);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        button.setOnClickListener(onClickListener);

        rootLayout.addView(button, layoutParams);
    }

    /**
     * The button starts with muteIcon, meaning sound on; a tap swaps to unmuteIcon and silences
     * the player, and a second tap restores both. The background drawable is the only record of
     * the state.
     */
    private void initMuteButton() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        layoutParams.setMargins(40, 0, 0, 30);
        muteIcon = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_mute"));
        unmuteIcon = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_unmute"));
        muteButton = new ImageView(this);
        muteButton.setBackgroundDrawable(muteIcon);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Drawable drawable = v.getBackground();
                // Before the first frame renders mediaPlayer is null; the icon alone records the
                // state, which the render start then applies.
                if (drawable == muteIcon) {
                    v.setBackgroundDrawable(unmuteIcon);
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0f, 0f);
                    }
                    tracker.track("mtk");
                } else {
                    v.setBackgroundDrawable(muteIcon);
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1f, 1f);
                    }
                    tracker.track("umtk");
                }
            }
        };
        muteButton.setOnClickListener(onClickListener);
        // The mute button is not shown for api 25.
        if (apiId != 25) {
            rootLayout.addView(muteButton, layoutParams);
        }
    }

    /**
     * Must run after readIntentExtras, since the counter starts from videoDuration (5 in debug
     * builds).
     */
    private void initCountdownView() {
        remainingSeconds = videoDuration;
        countdownView = new TextView(this);
        countdownView.setText(Integer.toString(remainingSeconds));
        countdownView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(40, 30, 0, 0);
        rootLayout.addView(countdownView, layoutParams);
    }

    /**
     * Created when the countdown reaches the keep threshold; a tap runs the same teardown as the
     * countdown end. The button is attached to the layout only when positionType is "itst", so
     * other position types never see it.
     */
    private void addSkipButton() {
        Drawable drawable = getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_video_close"));

        skipButton = new Button(this);
        skipButton.setBackgroundDrawable(drawable);
        skipButton.setPadding(0, 0, 0, 0);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                AdLogger.log(positionType, "SkipBtn onClick");
                tracker.track("stk");
                reportRemaining();
                stopVideo();
                showCadView();
            }
        };
        skipButton.setOnClickListener(onClickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        layoutParams.setMargins(0, 30, 40, 0);
        if (TextUtils.equals("itst", positionType)) {
            rootLayout.addView(skipButton, layoutParams);
        }
    }

    /**
     * The tracker reads its own settings from the launch extras. It must exist before any listener
     * that calls it can fire.
     */
    private void initTracker() {
        tracker = new VideoTracker(this);
        tracker.init(getIntent().getExtras());
    }

    /**
     * The touch listener sits on the root layout, so it receives the touches that no child
     * consumes.
     */
    private void initContentView() {
        setContentView(CtUrlHelper.getIdByName("layout", "video_act_main"));
        rootLayout = findViewById(CtUrlHelper.getIdByName("id", "act_main"));
        rootLayout.setOnTouchListener(touchListener);
    }

    /**
     * Requires the launch intent to carry extras. Missing int extras read as 0 and missing strings
     * as null, so an absent positionType replaces the "video" default with null.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        positionType = bundle.getString("positionType");
        videoPath = bundle.getString("videoPath");
        cadStart = bundle.getString("cadStart");
        cadEndFile = bundle.getString("cadEnd");

        clickPosType = bundle.getInt("clickPosType");
        urlAttr = bundle.getInt("urlAtt");
        apiId = bundle.getInt("apiId");
        videoDuration = bundle.getInt("videoDura");
        keepSeconds = bundle.getInt("keep");

        iconFile = bundle.getString("icon");
        title = bundle.getString("title");
        subtitle = bundle.getString("subtitle");

        // Debug builds shorten the countdown to 5 seconds. This runs after the extras are read, so
        // it overrides them.
        if (UserAppHelper.isDebugVersion()) {
            videoDuration = 5;
        }
    }

    /**
     * Order matters: the extras are read before the tracker and views are built, and the content
     * view is set before initViews adds children to rootLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initTracker();
        initContentView();
        initViews();
    }

    /**
     * Back presses are consumed, so back does not close the ad; the close buttons are the in-app
     * way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only while the video plays. It saves the position, tracks the pause and cancels the
     * countdown so the remaining seconds freeze. After stopVideo, videoView is null and nothing
     * happens here.
     */
    @Override
    protected void onPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                seekPosition = videoView.getCurrentPosition();
                tracker.track("ptk");
                cancelCountdown();
            }
        }
        super.onPause();
    }

    /**
     * Restarts only when a non-zero position was saved and the view is not already playing, and
     * the countdown continues from the frozen value. Because seekPosition is now non-zero, the
     * render-start branch skips its own countdown start, so only one timer runs.
     */
    @Override
    protected void onResume() {
        if (videoView != null && seekPosition != 0) {
            if (!videoView.isPlaying()) {
                videoView.seekTo(seekPosition);
                videoView.start();
                tracker.track("rstk");
                startCountdown();
            }
        }
        super.onResume();
    }
}
