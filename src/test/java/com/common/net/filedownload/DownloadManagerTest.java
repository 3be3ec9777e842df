/*
 * Runs DownloadManager end to end against an embedded HttpServer that serves in-memory byte
 * arrays. setUp wires the real DownloadService's binder into Robolectric's bindService, so the
 * manager reaches the same service whose task queue the tests inspect. serve answers the first
 * request for a path in full as a length probe, and later requests honour Range. Gated bodies stop
 * after one chunk until the gate semaphore is released, and bodyRequests tells the test which
 * downloads are mid-body. This lets a test count running tasks, then cancel them or let them
 * finish. The Recorder listener gathers callbacks from worker threads for the asserts.
 */
package com.common.net.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * DownloadManager through the bound DownloadService against a file server on 127.0.0.1. Files
 * under /gated/ send their first 4096 bytes, then wait for the test to open the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The number of bytes a gated response sends before it blocks.
     */
    private static final int CHUNK = 4096;
    /**
     * Keyed by URL path; file() fills it on the test thread while serve reads it on server
     * threads.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Request counts per path, never reset, so only the very first request for a path is treated
     * as the length probe.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * serve adds a gated path when its body request reaches the gate, so a successful poll proves
     * that task is actively downloading.
     */
    private final BlockingQueue<String> bodyRequests = new LinkedBlockingQueue<>();
    /**
     * Starts with no permits; each release lets one blocked gated response send the rest of its
     * file.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Written on server threads and read by the test thread, hence volatile.
     */
    private volatile String lastRange;
    private HttpServer server;
    private String base;
    private File dir;
    private DownloadService.DownloadBinder binder;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.init(app);
        dir = new File(app.getCacheDir(), "dl");
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives every exchange its own thread, so handlers blocked on the gate
        // cannot hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Intent intent = new Intent(app, DownloadService.class);
        // Registering the service's own binder with the shadow makes the manager's bindService
        // connect to this instance. The connection is delivered on the main looper, which is why
        // the tests call connect().
        binder = (DownloadService.DownloadBinder) service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), binder);
    }

    @After
    public void tearDown() {
        // Releases enough permits for any handler still blocked on the gate, so no server thread
        // is left waiting once the server stops.
        gate.release(100);
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = files.get(path);
        OutputStream out = exchange.getResponseBody();
        try {
            if (data == null) {
                byte[] body = "not found".getBytes();
                exchange.sendResponseHeaders(404, body.length);
                out.write(body);
                return;
            }
            // The first request of a task only reads the length; the second fetches the body.
            if (hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet() == 1) {
                exchange.sendResponseHeaders(200, data.length);
                out.write(data);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                lastRange = range;
                // For "bytes=3000-10000", the text between index 6 and the dash is "3000", so from
                // becomes 3000.
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            }
            // The declared length is the bytes left after from: 10000 - 3000 = 7000 in the resume
            // test. A Range request is answered with 206.
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            if (path.startsWith("/gated/")) {
                // Sends exactly CHUNK bytes from the resume point, so gated files must be longer
                // than from + CHUNK.
                out.write(data, from, CHUNK);
                out.flush();
                bodyRequests.add(path);
                gate.acquireUninterruptibly();
                from += CHUNK;
            }
            out.write(data, from, data.length - from);
        } catch (IOException cancelledByClient) {
            // a cancelled download closes its connection
        } finally {
            exchange.close();
        }
    }

    private String file(String path, int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each path gets repeatable content that depends on its length, so byte comparisons
            // can tell files apart.
            data[i] = (byte) (i * 31 + path.length());
        }
        files.put(path, data);
        return base + path;
    }

    private static String name(DownloadTask task) {
        return task.getFilename();
    }

    /** Records every callback in order, as "event name". */
    static class Recorder extends EmptyDownloadListener {
        /**
         * Callbacks can arrive on several threads; count synchronizes on the list because
         * streaming over it is not atomic.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final Map<String, long[]> lastProgress = new ConcurrentHashMap<>();
        final Map<String, String> failures = new ConcurrentHashMap<>();
        final CountDownLatch allComplete = new CountDownLatch(1);
        final CountDownLatch progressed = new CountDownLatch(1);
        final AtomicInteger allCompleteCalls = new AtomicInteger();
        volatile List<DownloadTask> completed;

        @Override
        public void onStart(DownloadTask task) {
            events.add("start " + name(task));
        }

        @Override
        public void onProgress(DownloadTask task, long progress, long length) {
            // Only the first progress of each task goes into events, which keeps the order checks
            // stable; lastProgress always holds the latest report.
            if (!lastProgress.containsKey(name(task))) {
                events.add("progress " + name(task) + " " + progress);
            }
            lastProgress.put(name(task), new long[]{progress, length});
            progressed.countDown();
        }

        @Override
        public void onSuccess(DownloadTask task) {
            events.add("success " + name(task));
        }

        @Override
        public void onFailed(DownloadTask task, String reason) {
            events.add("failed " + name(task));
            // Keyed by the task id as a string; String.valueOf turns a null reason into "null".
            failures.put(String.valueOf(task.getId()), String.valueOf(reason));
        }

        @Override
        public void onAllComplete(List<DownloadTask> tasks) {
            // The list is copied so later changes by the manager cannot alter what the test
            // checks.
            completed = new ArrayList<>(tasks);
            allCompleteCalls.incrementAndGet();
            allComplete.countDown();
        }

        void awaitAll() throws InterruptedException {
            assertTrue("onAllComplete", allComplete.await(10, TimeUnit.SECONDS));
        }

        int count(String prefix) {
            synchronized (events) {
                return (int) events.stream().filter(e -> e.startsWith(prefix)).count();
            }
        }
    }

    /**
     * Delivers only main-looper work, such as the service connection. The downloads run on other
     * threads and are awaited through latches and bodyRequests.
     */
    private static void connect() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDownloaded(Recorder rec, String path) throws IOException {
        // The saved file is named after the last path segment and lies directly under dir.
        String n = path.substring(path.lastIndexOf('/') + 1);
        assertArrayEquals(n, files.get(path), Files.readAllBytes(new File(dir, n).toPath()));
        assertTrue(rec.events.contains("start " + n));
        assertTrue(rec.events.contains("success " + n));
        long size = files.get(path).length;
        // The last progress report must equal the full size for both progress and length.
        assertArrayEquals(new long[]{size, size}, rec.lastProgress.get(n));
    }

    private static HashSet<String> names(List<DownloadTask> tasks) {
        HashSet<String> set = new HashSet<>();
        for (DownloadTask t : tasks) {
            set.add(name(t));
        }
        return set;
    }

    @Test
    public void downloadsConcurrentlyWithLimitThenSerially() throws Exception {
        String[] gated = new String[3];
        for (int i = 0; i < 3; i++) {
            gated[i] = file("/gated/g" + i + ".bin", CHUNK * 3 + i * 3000);
        }
        Recorder rec = new Recorder();
        // Three gated files with a limit of 2, so the third must wait for a free place.
        new DownloadManager(rec).setSaveParentPath(dir.getPath()).downloadUrlsWithLimit(2, gated).start();
        connect();
        assertNotNull(bodyRequests.poll(5, TimeUnit.SECONDS));
        assertNotNull(bodyRequests.poll(5, TimeUnit.SECONDS));
        // Within 300 ms no third body request arrives while two are blocked.
        assertNull("no third running task", bodyRequests.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(2, rec.count("start "));
        // exactSize counts waiting tasks as well as running ones: two running and one waiting.
        assertEquals("running and waiting", 3, binder.getTaskQueue().exactSize());
        gate.release();
        assertNotNull("the next one takes the free place", bodyRequests.poll(5, TimeUnit.SECONDS));
        gate.release(2);
        rec.awaitAll();
        for (int i = 0; i < 3; i++) {
            assertDownloaded(rec, "/gated/g" + i + ".bin");
        }
        assertEquals(new HashSet<>(Arrays.asList("g0.bin", "g1.bin", "g2.bin")), names(rec.completed));
        assertEquals(3, rec.completed.size());

        String[] urls = {file("/f3.bin", 19000), file("/f4.bin", 22000)};
        Recorder serial = new Recorder();
        new DownloadManager(serial).setSaveParentPath(dir.getPath())
                .downloadUrlsSerially(urls[0], urls[1]).start();
        connect();
        serial.awaitAll();
        assertDownloaded(serial, "/f3.bin");
        assertDownloaded(serial, "/f4.bin");
        List<String> events = serial.events;
        // The first progress of an ungated file is expected after exactly CHUNK bytes.
        assertEquals(Arrays.asList("start f3.bin", "progress f3.bin " + CHUNK), events.subList(0, 2));
        assertEquals("the second waits for the first",
                events.indexOf("success f3.bin") + 1, events.indexOf("start f4.bin"));
        assertEquals(2, serial.completed.size());
        // Each manager reports onAllComplete exactly once, even after the second batch has run.
        assertEquals(1, rec.allCompleteCalls.get());
        assertEquals(1, serial.allCompleteCalls.get());
        assertEquals(0, binder.getTaskQueue().exactSize());
    }

    @Test
    public void resumesAPartialFileWithRange() throws Exception {
        String url = file("/r.bin", 10000);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // A 3000-byte partial copy on disk makes the manager resume instead of starting from zero.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "r.bin"))) {
            out.write(files.get("/r.bin"), 0, 3000);
        }
        Recorder rec = new Recorder();
        new DownloadManager(rec).setSaveParentPath(dir.getPath()).downloadUrlsSerially(url).start();
        connect();
        rec.awaitAll();
        assertEquals("bytes=3000-10000", lastRange);
        // Progress counts the bytes already on disk: 3000 + 4096 = 7096 for the first report.
        assertEquals("progress r.bin " + (3000 + CHUNK), rec.events.get(1));
        assertDownloaded(rec, "/r.bin");
    }

    @Test
    public void resumeAsksWithTheTaskHeadersAndRewritesAFileWhoseRangeIsIgnored() throws Exception {
        // This server needs a token, sends the length probe chunked and answers a Range with the
        // whole file.
        file("/whole.bin", 10000);
        byte[] data = files.get("/whole.bin");
        AtomicInteger requests = new AtomicInteger();
        // The more specific /token/ context takes these requests away from serve; a request
        // without the header gets a 401.
        server.createContext("/token/", exchange -> {
            if (!"t".equals(exchange.getRequestHeaders().getFirst("Token"))) {
                exchange.sendResponseHeaders(401, 6);
                exchange.getResponseBody().write("denied".getBytes());
            } else {
                lastRange = exchange.getRequestHeaders().getFirst("Range");
                // A length of 0 makes HttpServer send the probe chunked, with no length. Every
                // later reply ignores Range and sends the whole file with status 200.
                exchange.sendResponseHeaders(200, requests.incrementAndGet() == 1 ? 0 : data.length);
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "whole.bin"))) {
            out.write(data, 0, 3000);
        }
        DownloadTask task = new DownloadTask(base + "/token/whole.bin");
        // The header must travel on the probe and on the resume request alike, or the server
        // answers 401.
        task.getHeaders().put("Token", "t");
        Recorder rec = new Recorder();
        new DownloadManager(rec).setSaveParentPath(dir.getPath()).downloadTasksSerially(task).start();
        connect();
        rec.awaitAll();
        // Without a known length the resume asks for an open-ended range from the 3000 bytes on
        // disk.
        assertEquals("bytes=3000-", lastRange);
        // The file matches the original byte for byte, so the whole-file answer overwrote the
        // partial copy rather than being appended to it.
        assertDownloaded(rec, "/whole.bin");
    }

    @Test
    public void cancelsByIdByTagAndAll() throws Exception {
        DownloadTask a = new DownloadTask(file("/gated/a.bin", CHUNK * 4));
        DownloadTask b = new DownloadTask(file("/b.bin", 5000));
        DownloadTask c = new DownloadTask(file("/c.bin", 5000));
        c.setTag("later");
        Recorder rec = new Recorder();
        DownloadManager manager = new DownloadManager(rec).setSaveParentPath(dir.getPath())
                .downloadTasksSerially(a, b, c);
        manager.start();
        connect();
        // Waiting for a's first progress makes sure a is mid-download, blocked at the gate, before
        // the cancels.
        assertTrue(rec.progressed.await(5, TimeUnit.SECONDS));
        // c is cancelled by tag while still waiting, and a by id while its response is blocked.
        manager.cancelDownloadByTag("later");
        manager.cancelDownload(a.getId());
        // a still counts until its worker notices the cancel; c has already left the queue.
        assertEquals("a still running, b waiting", 2, binder.getTaskQueue().exactSize());
        // The release lets a's response go on, so its worker can stop and b can run.
        gate.release();
        rec.awaitAll();
        // Cancelled tasks are left out of the completed list and get no failure callback.
        assertEquals(Collections.singletonList(b), rec.completed);
        assertEquals(Arrays.asList("start a.bin", "progress a.bin " + CHUNK, "start b.bin"),
                rec.events.subList(0, 3));
        assertEquals(1, rec.count("success "));
        assertEquals(0, rec.count("failed "));
        long partial = new File(dir, "a.bin").length();
        // The partial file is kept: at least the first chunk was written, but never the whole
        // file.
        assertTrue("kept for a resume: " + partial, partial >= CHUNK && partial < CHUNK * 4);
        assertFalse(new File(dir, "c.bin").exists());

        Recorder all = new Recorder();
        DownloadManager second = new DownloadManager(all).setSaveParentPath(dir.getPath())
                .downloadUrlsWithLimit(2, file("/gated/d.bin", CHUNK * 4), file("/gated/e.bin", CHUNK * 4),
                        file("/f.bin", 5000));
        second.start();
        connect();
        assertNotNull(bodyRequests.poll(5, TimeUnit.SECONDS));
        assertNotNull(bodyRequests.poll(5, TimeUnit.SECONDS));
        // Cancels d and e while both are blocked at the gate, and f before it starts.
        second.cancelAll();
        gate.release(2);
        // A serial download starts only once the cancelled ones have left the queue.
        Recorder after = new Recorder();
        new DownloadManager(after).setSaveParentPath(dir.getPath()).downloadUrlsSerially(file("/g.bin", 5000)).start();
        connect();
        after.awaitAll();
        // Once the serial download is done, the queue holds nothing, the cancelled tasks included.
        assertEquals(0, binder.getTaskQueue().exactSize());
        assertEquals(0, all.count("success ") + all.count("failed "));
        // A manager whose tasks were all cancelled never reports onAllComplete.
        assertEquals(0, all.allCompleteCalls.get());
        assertFalse(all.events.contains("start f.bin"));
    }

    @Test
    public void emptyUrlAnd404FailWithTheirReason() throws Exception {
        DownloadTask empty = new DownloadTask("");
        DownloadTask missing = new DownloadTask(base + "/missing.bin");
        Recorder rec = new Recorder();
        new DownloadManager(rec).setSaveParentPath(dir.getPath()).downloadTasksWithLimit(2, empty, missing).start();
        connect();
        rec.awaitAll();
        // An empty URL fails with a fixed message, while a 404 reports the URL itself as the
        // reason.
        assertEquals("下载链接不能为空", rec.failures.get(String.valueOf(empty.getId())));
        assertEquals(missing.getUrl(), rec.failures.get(String.valueOf(missing.getId())));
        assertEquals(2, rec.count("failed "));
        assertEquals("an empty URL never starts", Collections.singletonList("start missing.bin"),
                rec.events.stream().filter(e -> e.startsWith("start ")).collect(Collectors.toList()));
        // Failed tasks still appear in the completed list.
        assertEquals(new HashSet<>(Arrays.asList(empty, missing)), new HashSet<>(rec.completed));
    }
}
