/*
 * Runs a loopback HTTP server and points the statistics meta-data URL at it, then calls the
 * event-reporting entry points and checks the JSON bodies that arrive. The server thread parses
 * each request body and queues it. The tests wait on that queue with a timeout rather than
 * assuming delivery is done when the call returns. The mutable status field sets the HTTP code of
 * the next responses, so a test can make the server fail part way through.
 */
package com.common.newstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.common.common.BaseActivityHelper;
import com.common.newstatistic.utils.StatConstants;
import com.common.newstatistic.utils.TestEventReporter;
import com.sun.net.httpserver.HttpServer;

import app.update.download.UpdateStatisticUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    /**
     * Filled by the server's handler thread and drained by the test thread; the blocking queue
     * does the handoff between them.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    /**
     * Read by the handler as each response is sent, so changing it mid-test affects only the
     * requests that follow.
     */
    private int status = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(StatConstants.EVENT_REPORT_PATH, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // InputStream.read returns -1 at end of stream, which ends the loop; with a
                // non-empty buffer it never returns 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // A body that is not valid JSON throws out of the handler before any response is
                // sent, so the test would see nothing in the queue.
                received.add(new JSONObject(body.toString("UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the status line with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Built from the port actually bound, since it is only known after the server is created.
        pointStatisticsAt("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void pointStatisticsAt(String url) {
        // Stores the base URL under the "statistics" key. The third test changes it between sends
        // and expects the next event to follow it.
        metaData().putString("statistics", url);
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void testEventReachesTheServer() throws Exception {
        // Expects the event name "testEvent", the type inside the properties, the app's package
        // name and a zone offset on the event.
        TestEventReporter.reportTestEventWithType("t", new JSONObject());

        JSONObject event = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("testEvent", event.getString(StatConstants.EVENT_NAME));
        JSONObject props = event.getJSONObject(StatConstants.PROPERTIES);
        assertEquals("t", props.getString("testType"));
        assertEquals(app.getPackageName(), event.getString(StatConstants.PACKAGE_NAME));
        assertTrue(event.has(StatConstants.ZONE_OFFSET));
    }

    @Test
    public void sdkEventsReachTheServer() throws Exception {
        UpdateStatisticUtil.reportCallConfig();
        JSONObject event = received.poll(10, TimeUnit.SECONDS);
        assertEquals("dbt_app_update", event.getString(StatConstants.EVENT_NAME));
        assertEquals("call_config", event.getJSONObject(StatConstants.PROPERTIES).getString("stage"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("value", "agree");
        // Date(0) is formatted in the local zone as yyyyMMdd HH:mm:ss. West of UTC it falls on the
        // last day of 1969, so the pattern accepts both years.
        params.put("when", new Date(0));
        BaseActivityHelper.onNewEvent("privacy_click", params, new int[]{1});
        event = received.poll(10, TimeUnit.SECONDS);
        assertEquals("privacy_click", event.getString(StatConstants.EVENT_NAME));
        JSONObject props = event.getJSONObject(StatConstants.PROPERTIES);
        assertEquals("agree", props.getString("value"));
        assertTrue(props.getString("when"), props.getString("when").matches("19(69|70)\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void failingServerLeavesTheCallerUnharmed() throws Exception {
        // The server answers 500 but still receives event 1, which is drained here so it cannot be
        // mistaken for a later event.
        status = 500;
        TestEventReporter.reportTestEvent(new JSONObject().put("n", 1));
        assertNotNull(received.poll(10, TimeUnit.SECONDS));

        // Binding and then closing a socket yields a port with nothing listening, so the send of
        // event 2 fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = closed.getLocalPort();
        closed.close();
        pointStatisticsAt("http://127.0.0.1:" + closedPort);
        TestEventReporter.reportTestEvent(new JSONObject().put("n", 2));

        status = 200;
        pointStatisticsAt("http://127.0.0.1:" + server.getAddress().getPort());
        TestEventReporter.reportTestEvent(new JSONObject().put("n", 3));
        // Event 3 must be the next thing received. The short empty poll after it shows that
        // neither failed event was sent again within that wait.
        JSONObject event = received.poll(10, TimeUnit.SECONDS);
        assertEquals(3, event.getJSONObject(StatConstants.PROPERTIES).getInt("n"));
        assertNull(received.poll(100, TimeUnit.MILLISECONDS));
    }
}
