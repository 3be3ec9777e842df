/*
 * Host hooks that CallbackWebChromeClient and CallbackWebViewClient forward WebView events to;
 * each client checks for a null listener before calling any of them.
 */
package com.common.webview.callbacks;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebViewCallback {
    void showFileChooserCallback(ValueCallback<Uri[]> uploadMsg);
    void updateTitle(String title);
    void showAlert(String message);
    void onPageFinished(String url);
    void onPageStarted(String url);
    void onError();
    void onSslError(SslErrorHandler handler);
    void overrideUrlLoading(WebView view, String url);
}
