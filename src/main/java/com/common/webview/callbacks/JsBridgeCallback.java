/*
 * Host-side actions that JsBridge forwards page calls to: closing, events, app name and toasts.
 */
package com.common.webview.callbacks;

public interface JsBridgeCallback {
    void finishActivity();
    void sendEvent(String eventId, String properties);
    String getAppName();
    void showToast(String message);
}
