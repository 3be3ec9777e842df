/*
 * Forwards page navigation and load-error events from WebView to an optional WebViewCallback,
 * logging each one. Page start and finish also reach BaseWebViewClient afterwards, while the
 * error, SSL and URL-override handlers do not call the superclass.
 */
package com.common.webview.client;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.common.common.utils.LogUtils;
import com.common.common.web.BaseWebViewClient;
import com.common.webview.callbacks.WebViewCallback;

public class CallbackWebViewClient extends BaseWebViewClient {
    private static final String TAG = "MyWebViewClient";
    WebViewCallback listener;
    public CallbackWebViewClient (WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.log( TAG, "onPageFinished....> " + url);
        if (listener != null) {
            listener.onPageFinished(url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.log(TAG, "onPageStarted....> " + url);
        if (listener != null) {
            listener.onPageStarted(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle the error
        LogUtils.log(TAG, "onReceivedError old....> " + errorCode);
        if (listener != null) {
            listener.onError();
        }
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.log(TAG, "onReceivedSslError....> ");
        if (listener != null) {
            // Only the handler is passed on, not the SslError, so the listener chooses between
            // proceed and cancel without seeing the error details.
            listener.onSslError(handler);
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.log(TAG, "shouldOverrideUrlLoading....> " + url);
        if (listener != null) {
            listener.overrideUrlLoading(view, url);
        }
        // Returning true means WebView never loads the URL itself, even with no listener;
        // navigation happens only if the listener loads it into the view.
        return true;
    }
    /**
     * WebView calls this overload on API 23 and later, where it can fire for subresources as well
     * as the main page; the request and error details are dropped and only onError is reported.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtils.log(TAG, "onReceivedError new ....> ");
        if (listener != null) {
            listener.onError();
        }
    }
}
