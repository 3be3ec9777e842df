package com.common.common.web;

import android.webkit.WebViewClient;

/**
 * WebView客户端的基类；子类转发页面事件后调用super，页面的加载仍交给WebViewClient的默认处理。
 */
public class BaseWebViewClient extends WebViewClient {
}
