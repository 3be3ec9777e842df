/*
 * Feeds page events straight into CallbackWebViewClient, CallbackWebChromeClient and JsBridge by
 * calling their overrides with the arguments a WebView would pass. The test callbacks record each
 * call as a string in calls. Because the final assertions compare the whole list, they fix the
 * order and the number of callback calls, not just that each was reached.
 */
package com.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.common.webview.callbacks.JsBridgeCallback;
import com.common.webview.callbacks.WebViewCallback;
import com.common.webview.chrome.CallbackWebChromeClient;
import com.common.webview.client.CallbackWebViewClient;
import com.common.webview.jsbridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page events reach each WebViewCallback / JsBridgeCallback method through the clients and the
 * bridge as a WebView would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewCallbacksTest {
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final WebViewCallback page = new WebViewCallback() {
        @Override
        public void showFileChooserCallback(ValueCallback<Uri[]> uploadMsg) {
            calls.add("chooser");
            // Answers null, as a cancelled chooser would; the test then checks that this null
            // reaches the caller's own ValueCallback.
            uploadMsg.onReceiveValue(null);
        }

        @Override
        public void updateTitle(String title) {
            calls.add("title " + title);
        }

        @Override
        public void showAlert(String message) {
            calls.add("alert " + message);
        }

        @Override
        public void onPageFinished(String url) {
            calls.add("finished " + url);
        }

        @Override
        public void onPageStarted(String url) {
            calls.add("started " + url);
        }

        @Override
        public void onError() {
            calls.add("error");
        }

        @Override
        public void onSslError(SslErrorHandler handler) {
            calls.add("ssl");
            // Cancels the handler so the SSL error is answered rather than left pending.
            handler.cancel();
        }

        @Override
        public void overrideUrlLoading(WebView view, String url) {
            calls.add("link " + url);
        }
    };

    @Test
    public void pageEventsReachTheWebViewCallback() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        CallbackWebViewClient client = new CallbackWebViewClient(page);
        CallbackWebChromeClient chrome = new CallbackWebChromeClient(page);
        view.setWebViewClient(client);
        view.setWebChromeClient(chrome);
        String url = "http://127.0.0.1/page.html";

        client.onPageStarted(view, url, null);
        chrome.onReceivedTitle(view, "标题");
        client.onPageFinished(view, url);
        // The four-argument and the request-based onReceivedError both reach onError, which is why
        // "error" appears twice in the expected list.
        client.onReceivedError(view, -2, "host lookup", url);
        client.onReceivedError(view, null, null);
        client.onReceivedSslError(view, new SslErrorHandler(), null);
        // Returning true with no loaded URL means the link goes only to overrideUrlLoading, and
        // the view loads nothing itself.
        assertTrue("a link is never loaded by the view", client.shouldOverrideUrlLoading(view, url + "#next"));
        assertNull(shadowOf(view).getLastLoadedUrl());

        // A JsResult with a no-op receiver; its shadow records whether cancel was called.
        JsResult alert = new JsResult(result -> { });
        assertTrue("consumed: no dialog of the WebView's own", chrome.onJsAlert(view, url, "你好", alert));
        assertTrue("cancelled at once", shadowOf(alert).wasCancelled());
        JsResult silent = new JsResult(result -> { });
        assertTrue(chrome.onJsAlert(view, url, null, silent));
        assertTrue("a null message is cancelled too", shadowOf(silent).wasCancelled());

        final List<Uri[]> chosen = new ArrayList<>();
        // The placeholder gives set(0) a slot to write into, so a null afterwards shows the
        // chooser's null value was passed through.
        chosen.add(new Uri[0]);
        assertTrue(chrome.onShowFileChooser(view, value -> chosen.set(0, value), null));
        assertNull(chosen.get(0));

        assertEquals(Arrays.asList("started " + url, "title 标题", "finished " + url, "error", "error", "ssl",
                "link " + url + "#next", "alert 你好", "chooser"), calls);
    }

    @Test
    public void jsBridgeReachesTheCallback() {
        JsBridge bridge = new JsBridge(new JsBridgeCallback() {
            @Override
            public void finishActivity() {
                calls.add("finish");
            }

            @Override
            public void sendEvent(String eventId, String properties) {
                calls.add("event " + eventId + " " + properties);
            }

            @Override
            public String getAppName() {
                return "游戏";
            }

            @Override
            public void showToast(String message) {
                calls.add("toast " + message);
            }
        });
        bridge.jsCallMobileShowToast("已保存");
        bridge.onNewEvent("share", "{\"to\":\"friend\"}");
        assertEquals("游戏", bridge.jsCallMobileGetAppName());
        bridge.jsCallMobileFinishActivity();
        assertEquals(Arrays.asList("toast 已保存", "event share {\"to\":\"friend\"}", "finish"), calls);

        // With a null callback, the app name comes back as "" and the other calls do nothing.
        // calls stays at the three entries from the first bridge.
        JsBridge alone = new JsBridge(null);
        assertEquals("", alone.jsCallMobileGetAppName());
        alone.jsCallMobileShowToast("x");
        alone.jsCallMobileFinishActivity();
        alone.onNewEvent("e", "{}");
        assertFalse(calls.contains("toast x"));
        assertEquals(3, calls.size());
    }
}
