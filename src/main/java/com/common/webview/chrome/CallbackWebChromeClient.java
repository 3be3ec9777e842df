/*
 * Relays WebView chrome events to an optional WebViewCallback. JavaScript alerts, page titles and
 * file-chooser requests are each logged and then passed to the listener, and a null listener turns
 * each relay into a no-op.
 */
package com.common.webview.chrome;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.LogUtils;
import com.common.webview.callbacks.WebViewCallback;

public class CallbackWebChromeClient extends WebChromeClient {
    private static final String TAG = "MyWebChromeClient";
    WebViewCallback listener;

    public CallbackWebChromeClient (WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LogUtils.log(TAG, "onJsAlert....> " + message);
        // A null message skips the listener, but the result is still cancelled below.
        if (null != message) {
            if (this.listener != null) {
                this.listener.showAlert(message);
            }
        }
        // The alert is dismissed here instead of waiting for the user, so the page script's alert
        // call returns at once; returning true tells WebView not to show its own dialog.
        result.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.log(TAG, "onReceivedTitle....> " + title);
        if (this.listener != null) {
            this.listener.updateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.log(TAG, "onShowFileChooser....> ");
        if (this.listener != null) {
            this.listener.showFileChooserCallback(filePathCallback);
        }
        // True means the listener now owns filePathCallback for this chooser request. Without a
        // listener, false lets WebView cancel the request, so later choosers still open.
        return this.listener != null;
    }
}
