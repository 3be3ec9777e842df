/*
 * Keeps the track maps, deep links and click state of one video ad; init fills them once, and the
 * track methods and handleClick then read them. Every event resolves to a list of URLs. Each URL's
 * placeholders are filled on the calling thread, and the filled URL is queued on a static
 * single-thread executor that all trackers share, so requests from every ad go out in submission
 * order. The played-seconds value is the ad's duration minus the latest countdown reported through
 * updateCountdown.
 */
package com.renralin.api.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renralin.api.utils.AdConstants;
import com.renralin.api.utils.AdConstants.PlaceholderConstants;
import com.renralin.api.utils.AdLogger;
import com.renralin.api.utils.ClickPosition;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracking of one video ad, built from the extras that the ad views start VideoAct with. Each
 * event fires the tracking URLs listed for it in the extras' track maps (event name to a string
 * list): videoPgtMap for the playback progress ("fstk", "pbtk", "petk", "pbktk"), videoEvtMap for
 * the player events ("mtk", "umtk", "ptk", "rstk", "stk", "lpcltk", "efstk") and trackMap for the
 * ad events ("Track_Show", "Track_Click", "Track_deeplink", ...). Before sending, the play-second
 * placeholder gets the seconds played (or the value given), and after a click the click
 * placeholders get the click id and position. A click opens the first deep link that opens, from
 * dpUrlList and then dpUrl, else the click URL urlAtu. Requests go out one after another on a
 * background thread.
 */
public class VideoTracker {
    private static final String TAG = "VideoTracker";
    private static final int TIMEOUT_MS = 10000;
    /**
     * One static thread serves all instances, so sends never run in parallel and a slow endpoint
     * delays every later send, up to the timeouts.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Progress and player events share this one map, so a key present in both videoPgtMap and
     * videoEvtMap keeps the later map's list.
     */
    private final Map<String, List<String>> videoTracks = new HashMap<>();
    private final Map<String, List<String>> eventTracks = new HashMap<>();
    private final List<String> deepLinks = new ArrayList<>();
    private String clickUrl;
    private int duration;
    private String countdown;
    /**
     * A copy made in handleClick. It is non-null only after a click, which turns on the filling of
     * the click placeholders.
     */
    private ClickPosition click;
    /**
     * 32 hex characters, a random UUID with its dashes removed, new for every click.
     */
    private String clickId;
    private boolean clicked;

    /**
     * Built by the screen it tracks; a click brings the Activity that opens its URL.
     */
    public VideoTracker(Activity screen) {
    }

    @SuppressWarnings("unchecked")
    public void init(Bundle extras) {
        // Only trackMap goes to eventTracks; any key absent from the bundle is skipped.
        for (String key : new String[]{"videoPgtMap", "videoEvtMap", "trackMap"}) {
            Map<String, List<String>> tracks = (Map<String, List<String>>) extras.getSerializable(key);
            if (tracks != null) {
                (key.equals("trackMap") ? eventTracks : videoTracks).putAll(tracks);
            }
        }
        List<String> links = (List<String>) extras.getSerializable("dpUrlList");
        if (links != null) {
            deepLinks.addAll(links);
        }
        // dpUrl is appended after the list, so it is tried last.
        deepLinks.add(extras.getString("dpUrl"));
        // Removes every empty or null entry, a missing dpUrl included, so deepLinks is empty when
        // no usable link was given.
        deepLinks.removeAll(Arrays.asList("", null));
        clickUrl = extras.getString("urlAtu");
        // A missing videoDura reads as 0, which makes played seconds 0 for any countdown.
        duration = extras.getInt("videoDura");
    }

    public void track(String event) {
        // Progress and player events always use the computed played seconds.
        fire(videoTracks, event, playedSeconds());
    }

    public void trackWithValue(String event, int value) {
        // The given value replaces the play-second placeholder; 15, for example, fills in "15".
        fire(videoTracks, event, String.valueOf(value));
    }

    /**
     * playSec fills the play-second placeholder; null means the seconds played so far.
     */
    public void trackEvent(String event, String playSec) {
        fire(eventTracks, event, playSec == null ? playedSeconds() : playSec);
    }

    /**
     * The seconds left, as the countdown shows them.
     */
    public void updateCountdown(String seconds) {
        // Stored as given and parsed only when played seconds are needed.
        countdown = seconds;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void handleClick(Activity act, ClickPosition position) {
        // Copying the fields means later changes to the caller's object do not alter the click
        // placeholders of URLs filled afterwards.
        ClickPosition copy = new ClickPosition();
        copy.downX = position.downX;
        copy.downY = position.downY;
        copy.downRelX = position.downRelX;
        copy.downRelY = position.downRelY;
        copy.upX = position.upX;
        copy.upY = position.upY;
        copy.upRelX = position.upRelX;
        copy.upRelY = position.upRelY;
        click = copy;
        clickId = UUID.randomUUID().toString().replace("-", "");
        clicked = true;
        // The click event fires after click and clickId are set, so its URLs already have the
        // click placeholders filled.
        trackEvent(AdConstants.TrackEvents.CLICK, null);
        for (String link : deepLinks) {
            // The first link that opens wins: it reports the deep-link event and skips the click
            // URL.
            if (open(act, link)) {
                trackEvent(AdConstants.TrackEvents.DEEPLINK, null);
                return;
            }
        }
        // Deep-link failure is reported only when there were links to try; the click URL is then
        // opened as the fallback.
        if (!deepLinks.isEmpty()) {
            trackEvent(AdConstants.TrackEvents.DEEPLINK_FAIL, null);
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            // The result is not checked; a missing viewer is only logged.
            open(act, clickUrl);
        }
    }

    private boolean open(Activity act, String url) {
        try {
            // Opened URLs have their placeholders filled the same way as tracking URLs.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fill(url, playedSeconds()))));
            return true;
        } catch (ActivityNotFoundException e) {
            AdLogger.log(TAG, "open " + url + " e : " + e.getMessage());
            return false;
        }
    }

    private String playedSeconds() {
        if (countdown == null) {
            return "0";
        }
        try {
            // With videoDura 30 and countdown "12" this gives 18. A countdown above the duration
            // is clamped to 0, and a non-number gives 0.
            return String.valueOf(Math.max(0, duration - Integer.parseInt(countdown)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private String fill(String url, String playSec) {
        // String.replace swaps every occurrence of the placeholder, not just the first.
        String ret = url.replace(PlaceholderConstants.PLAY_SEC_PLACEHOLDER, playSec);
        // Before any click, the click placeholders stay in the URL as they are.
        if (click != null) {
            ret = ret.replace(PlaceholderConstants.CLICK_ID_PLACEHOLDER, clickId)
                    .replace(PlaceholderConstants.DOWN_X_PLACEHOLDER, String.valueOf(click.downX))
                    .replace(PlaceholderConstants.DOWN_Y_PLACEHOLDER, String.valueOf(click.downY))
                    .replace(PlaceholderConstants.UP_X_PLACEHOLDER, String.valueOf(click.upX))
                    .replace(PlaceholderConstants.UP_Y_PLACEHOLDER, String.valueOf(click.upY))
                    .replace(PlaceholderConstants.R_DOWN_X_PLACEHOLDER, String.valueOf(click.downRelX))
                    .replace(PlaceholderConstants.R_DOWN_Y_PLACEHOLDER, String.valueOf(click.downRelY))
                    .replace(PlaceholderConstants.R_UP_X_PLACEHOLDER, String.valueOf(click.upRelX))
                    .replace(PlaceholderConstants.R_UP_Y_PLACEHOLDER, String.valueOf(click.upRelY));
        }
        return ret;
    }

    private void fire(Map<String, List<String>> tracks, String event, String playSec) {
        List<String> urls = tracks.get(event);
        AdLogger.log(TAG, "track " + event + " urls : " + urls);
        // An event with no listed URLs is only logged.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // The URL is filled here, not in the task, so it keeps the played seconds and click
            // state from the moment the event fired.
            final String filled = fill(url, playSec);
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    send(filled);
                }
            });
        }
    }

    private static void send(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // getResponseCode performs the request; the body is never read and only the status is
            // logged.
            AdLogger.log(TAG, "send " + url + " code : " + conn.getResponseCode());
        } catch (Exception e) {
            // Any failure, a malformed URL included, is logged and dropped; nothing is retried.
            AdLogger.log(TAG, "send " + url + " e : " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
