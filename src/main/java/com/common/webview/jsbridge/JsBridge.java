/*
 * Exposes four methods to page JavaScript through @JavascriptInterface. Each method logs its call
 * and then forwards to an optional JsBridgeCallback. With no callback the calls do nothing, and
 * the app-name getter returns an empty string.
 */
package com.common.webview.jsbridge;

import android.webkit.JavascriptInterface;

import com.common.common.utils.LogUtils;
import com.common.webview.callbacks.JsBridgeCallback;

public class JsBridge {
    protected JsBridgeCallback callback;
    /**
     * Public and mutable, so a caller can change the log tag that every bridge method uses.
     */
    public String tag = "BaseJsObject";
    public JsBridge(JsBridgeCallback callback) {
        this.callback = callback;
    }

    // Start --> Message Method
    @JavascriptInterface
    public void jsCallMobileShowToast(String message) {
        LogUtils.log(tag, "jsCallMobileShowToast....> " + message);
        if (this.callback != null) {
            this.callback.showToast(message);
        }
    }
    @JavascriptInterface
    public void jsCallMobileFinishActivity() {
        LogUtils.log(tag, "jsCallMobileFinishActivity....> ");
        if (this.callback != null) {
            this.callback.finishActivity();
        }
    }

    // Start --> Getter and Setter
    @JavascriptInterface
    public String jsCallMobileGetAppName() {
        LogUtils.log(tag, "jsCallMobileGetAppName....>");
        if (this.callback != null) {
            return this.callback.getAppName();
        }
        // With no callback attached, page script still gets a string rather than null.
        return "";
    }

    // Start --> Event
    @JavascriptInterface
    public void onNewEvent(String eventId, String properties) {
        LogUtils.log(tag, "onNewEvent....> eventId : " + eventId + ",properties : " + properties);
        if (this.callback != null) {
            this.callback.sendEvent(eventId, properties);
        }
    }
}
