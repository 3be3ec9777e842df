/*
 * Starts VideoAct through Robolectric with the extras an ad launcher sends. The video is a 64-byte
 * cache file, and every tracking URL points at a loopback server that queues each request path.
 * play feeds a prepared MediaPlayer to the activity's own listeners, and runUntil pumps the main
 * looper while the countdown advances. Views are found only among the root layout's direct
 * children. Every activity started is torn down after its test.
 */
package com.renralin.api.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.game.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * VideoAct started as an ad would start it: a short local video, track maps pointing at a local
 * server. VideoView plays nothing under Robolectric, so each test hands it a prepared
 * MediaPlayer through the listeners VideoAct set, and fires the first-frame info.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActTest {
    /**
     * Keys of the progress and player track maps. Each maps to one URL under /v/ carrying the
     * {DBT_PLAY_SEC} placeholder, so hits show which event fired and at which second.
     */
    private static final String[] PROGRESS_EVENTS = {"fstk", "pbtk", "petk", "pbktk"};
    private static final String[] PLAYER_EVENTS = {"stk", "mtk", "umtk", "lpcltk"};
    private HttpServer server;
    /**
     * Filled by the server thread and read through hit, which waits for a matching path.
     */
    private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    private String base;
    private File video;
    /**
     * Kept so tearDown can pause, stop and destroy every activity a test started.
     */
    private final List<ActivityController<VideoAct>> started = new ArrayList<>();
    /**
     * Sent as the dpUrlList extra when start is called; a test that needs deep links replaces the
     * list before starting.
     */
    private ArrayList<String> deepLinks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes only need to exist on disk: play supplies the media info, and the file's
            // presence is checked at the end of tests.
            out.write(new byte[64]);
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<VideoAct> c : started) {
            c.pause().stop().destroy();
        }
        server.stop(0);
    }

    /** Started as VideoAdView.onVideoPlay starts it, with the extras under the keys it sends. */
    private VideoAct start(String positionType, int apiId, int dura, int keep, int urlAtt) {
        HashMap<String, ArrayList<String>> eventTracks = new HashMap<>();
        // The show and click URLs carry placeholders the activity fills. For example,
        // {DBT_PLAY_SEC} becomes 2 after a 2-second video.
        eventTracks.put("Track_Show", list(base + "/e/show?s={DBT_PLAY_SEC}"));
        eventTracks.put("Track_Click", list(base + "/e/click?id={DBT_CLICK_ID}"
                + "&d={DBT_DOWN_X},{DBT_DOWN_Y}&u={DBT_UP_X},{DBT_UP_Y}&r={DBT_R_UP_X},{DBT_R_UP_Y}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAct.class)
                .putExtra("positionType", positionType).putExtra("videoPath", video.getPath())
                .putExtra("videoDura", dura).putExtra("keep", keep).putExtra("apiId", apiId)
                .putExtra("urlAtt", urlAtt).putExtra("title", "T").putExtra("subtitle", "S")
                .putExtra("videoPgtMap", tracks(PROGRESS_EVENTS)).putExtra("videoEvtMap", tracks(PLAYER_EVENTS))
                .putExtra("trackMap", eventTracks).putExtra("dpUrlList", deepLinks)
                .putExtra("urlAtu", base + "/land?x={DBT_DOWN_X}");
        // setup() runs the lifecycle through resume, so the activity's views exist before the test
        // looks for them.
        ActivityController<VideoAct> c = Robolectric.buildActivity(VideoAct.class, intent).setup();
        started.add(c);
        return c.get();
    }

    private HashMap<String, ArrayList<String>> tracks(String[] events) {
        HashMap<String, ArrayList<String>> tracks = new HashMap<>();
        for (String e : events) {
            tracks.put(e, list(base + "/v/" + e + "?s={DBT_PLAY_SEC}"));
        }
        return tracks;
    }

    private static ArrayList<String> list(String url) {
        ArrayList<String> l = new ArrayList<>();
        l.add(url);
        return l;
    }

    /** Prepares a player for the video, hands it to VideoAct and renders the first frame. */
    private MediaPlayer play(VideoAct act) throws Exception {
        // Registers a 5000 ms duration with no preparation delay for this path, so prepare()
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        ShadowVideoView sv = shadowOf(videoView(act));
        // Checks that the activity gave its VideoView the videoPath extra before the player is
        // handed over.
        assertEquals(video.getPath(), sv.getVideoPath());
        sv.getOnPreparedListener().onPrepared(mp);
        // The first-frame info is what the tests treat as playback having started; the countdown
        // and mute checks rely on it.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return mp;
    }

    private static RelativeLayout root(Activity act) {
        return act.findViewById(R.id.act_main);
    }

    private static <T extends View> T child(Activity act, Class<T> type, int id) {
        RelativeLayout root = root(act);
        // Only direct children of the root are searched. An id of 0 matches any view of the type,
        // and View.NO_ID matches views created without an id.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v) && (id == 0 || v.getId() == id)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static VideoView videoView(Activity act) {
        return child(act, VideoView.class, 0);
    }

    private static TextView countdown(Activity act) {
        return child(act, TextView.class, View.NO_ID);
    }

    private static int resOf(View v) {
        // Reads which drawable resource the background was inflated from, to tell the mute, unmute
        // and close icons apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The countdown runs on a real Timer that posts to the main looper: run it until cond. */
    private static void runUntil(BooleanSupplier cond) {
        long end = SystemClock.uptimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String hit(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The wait shrinks with the time left, and paths that do not match are dropped. It returns
        // null after about 5 s without a match.
        for (String h; (h = hits.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (h.startsWith(prefix)) {
                return h;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void countsDownShowsEndCardAndReturnsResultsOnClose() throws Exception {
        // videoDura 2 and keep 1 with API id 22. The countdown starts at "2", and the first
        // progress hit reports second 0.
        VideoAct act = start("video", 22, 2, 1, 0);
        play(act);
        assertEquals("2", countdown(act).getText().toString());
        assertEquals("/v/fstk?s=0", hit("/v/fstk"));
        // Button 103 appears at the end card. At that point the VideoView is gone and the
        // countdown is hidden.
        runUntil(() -> child(act, Button.class, 103) != null);
        assertNull(videoView(act));
        assertEquals(View.GONE, countdown(act).getVisibility());
        // End of playback sends petk at second 2, then pbktk at second 0, and the show track with
        // s=2.
        assertEquals("/v/petk?s=2", hit("/v/petk"));
        assertEquals("/v/pbktk?s=0", hit("/v/pbktk"));
        assertEquals("/e/show?s=2", hit("/e/show"));

        // A click on the end card: its position fills the click placeholders and the URL opens.
        RelativeLayout root = root(act);
        // Laying out the root at 1000 by 2000 gives the touches a size to be measured against. An
        // up at (500, 1000) fills the r placeholders with 500,500.
        root.layout(0, 0, 1000, 2000);
        touch(root, MotionEvent.ACTION_DOWN, 100, 200);
        touch(root, MotionEvent.ACTION_UP, 500, 1000);
        String click = hit("/e/click");
        // The click id is 32 word characters, followed by the down and up positions exactly as
        // touched.
        assertTrue(click, click.matches("/e/click\\?id=\\w{32}&d=100,200&u=500,1000&r=500,500"));
        // The landing URL opens with {DBT_DOWN_X} replaced by the down x of 100.
        assertEquals(base + "/land?x=100",
                shadowOf(act).getNextStartedActivity().getData().toString());

        // Closing from the end card finishes with RESULT_OK and the api id, position type,
        // completion and click flags. It also sends lpcltk and leaves the video file in place.
        child(act, Button.class, 103).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(22, result.getIntExtra("api_id", 0));
        assertEquals("video", result.getStringExtra("position_type"));
        assertTrue(result.getBooleanExtra("video_complete", false));
        assertTrue(result.getBooleanExtra("video_click", false));
        assertNotNull(hit("/v/lpcltk"));
        assertTrue(video.exists());
    }

    @Test
    public void playbackErrorReportsNotCompletedAndDiscardsTheVideo() throws Exception {
        VideoAct act = start("video", 22, 5, 2, 0);
        MediaPlayer mp = play(act);
        // A playback error sends pbktk with s=5, the full duration, then removes the video and
        // hides the countdown as completion does.
        shadowOf(videoView(act)).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("/v/pbktk?s=5", hit("/v/pbktk"));
        // The countdown stops with the video.
        assertNull(videoView(act));
        assertEquals(View.GONE, countdown(act).getVisibility());

        child(act, Button.class, 103).performClick();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // After an error the result reports not completed and carries no click flag, and the video
        // file is deleted.
        assertFalse(result.getBooleanExtra("video_complete", true));
        assertFalse(result.hasExtra("video_click"));
        assertFalse(video.exists());
    }

    @Test
    public void skipButtonOnlyForItstAfterKeepSeconds() throws Exception {
        // Both videos last 3 s with keep 1. Once each countdown reads "2", only the "itst"
        // activity has gained a skip button.
        VideoAct itst = start("itst", 22, 3, 1, 0);
        VideoAct other = start("video", 22, 3, 1, 0);
        play(itst);
        play(other);
        runUntil(() -> "2".equals(countdown(itst).getText().toString())
                && "2".equals(countdown(other).getText().toString()));
        Button skip = child(itst, Button.class, View.NO_ID);
        assertEquals(R.drawable.ic_video_close, resOf(skip));
        assertNull(child(other, Button.class, View.NO_ID));

        // Skipping sends stk at second 1 and removes both the video and the skip button. It then
        // shows the end card's button 103.
        skip.performClick();
        assertEquals("/v/stk?s=1", hit("/v/stk"));
        assertNull(videoView(itst));
        assertNull(skip.getParent());
        assertNotNull(child(itst, Button.class, 103));
    }

    @Test
    public void muteButtonSwapsIconAndVolume() throws Exception {
        VideoAct act = start("video", 22, 5, 2, 0);
        // The mute button starts with the mute icon and is found as the root's only ImageView
        // without an id.
        ImageView mute = child(act, ImageView.class, View.NO_ID);
        assertEquals(R.drawable.ic_video_mute, resOf(mute));

        // A tap before the first frame: the player takes the muted state when it renders.
        mute.performClick();
        assertEquals(R.drawable.ic_video_unmute, resOf(mute));
        assertNotNull(hit("/v/mtk"));
        MediaPlayer mp = play(act);
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);

        mute.performClick();
        assertEquals(R.drawable.ic_video_mute, resOf(mute));
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);
        assertNotNull(hit("/v/umtk"));
    }

    @Test
    public void api25HasNoMuteButtonAndApi23IgnoresTouchesDuringPlayback() throws Exception {
        VideoAct api25 = start("video", 25, 5, 2, 0);
        // API id 25 gets no mute button at all.
        assertNull(child(api25, ImageView.class, View.NO_ID));

        // urlAtt 2 takes clicks while the video plays, except for api 23; a deep link goes first.
        deepLinks = list("app://open");
        VideoAct api22 = start("video", 22, 5, 2, 2);
        VideoAct api23 = start("video", 23, 5, 2, 2);
        for (VideoAct act : new VideoAct[]{api22, api23}) {
            play(act);
            root(act).layout(0, 0, 1000, 2000);
            touch(root(act), MotionEvent.ACTION_DOWN, 10, 10);
            touch(root(act), MotionEvent.ACTION_UP, 10, 10);
        }
        assertEquals("app://open", shadowOf(api22).getNextStartedActivity().getData().toString());
        assertNull(shadowOf(api23).getNextStartedActivity());
    }
}
