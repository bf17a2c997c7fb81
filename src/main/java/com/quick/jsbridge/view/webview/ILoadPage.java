/*
 * Contract that the WebView clients delegate page-load events to, with access to the hosting
 * fragment, its file chooser, and whether the page may call native APIs.
 */
package com.quick.jsbridge.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quick.jsbridge.control.FileChooser;
import com.quick.jsbridge.view.IQuickFragment;

/**
 * 网页加载过程的回调，QuickWebviewClient / QuickWebChromeClient 转给它
 */
public interface ILoadPage {

    IQuickFragment getFragment();

    FileChooser getFileChooser();

    /** 页面可调原生 API */
    boolean hasConfig();

    /**
     * Loads a URL inside the same WebView; WebloaderControl maps it through serverUrl first.
     */
    void forwardUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(String url, String title);

    void onReceivedError(WebView view, String url, int errorCode, String description);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * Returning null lets the WebView load the resource normally.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
}
