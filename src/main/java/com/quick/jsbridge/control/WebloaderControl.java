/*
 * Implements the page-load callbacks that the WebView clients forward. A progress bar shows while
 * a page loads and hides at 100, on finish or on error. The page title is copied to the activity
 * and the header, and every load passes its URL through serverUrl. It owns the FileChooser built
 * on the fragment, which the fragment's onActivityResult reaches through getFileChooser.
 */
package com.quick.jsbridge.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.HttpUtil;

import com.quick.jsbridge.view.IQuickFragment;
import com.quick.jsbridge.view.webview.ILoadPage;

/**
 * 网页加载控制：进度、标题、出错，页面内跳转
 */
public class WebloaderControl implements ILoadPage {

    /** 网页打开原生页面时的请求码 */
    public static final int INTENT_REQUEST_CODE = 0x101;

    private final IQuickFragment fragment;
    private final FileChooser fileChooser;
    private final ProgressBar progressBar;

    public WebloaderControl(IQuickFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        // getPageControl must already return the Fragment at construction, because the chooser
        // keeps it for launching pickers.
        this.fileChooser = new FileChooser(fragment.getPageControl());
    }

    public ILoadPage getPageLoad() {
        return this;
    }

    /** 加载页面；各站点的地址经 HttpUtil.serverUrl 指向当前服务器 */
    public void loadUrl(String url) {
        fragment.getQuickWebView().loadUrl(HttpUtil.serverUrl(url));
    }

    @Override
    public IQuickFragment getFragment() {
        return fragment;
    }

    @Override
    public FileChooser getFileChooser() {
        return fileChooser;
    }

    @Override
    public boolean hasConfig() {
        // Always true, so a caller that passes this value to JSBridge.callJava lets the page reach
        // native APIs.
        return true;
    }

    @Override
    public void forwardUrl(WebView view, String url) {
        view.loadUrl(HttpUtil.serverUrl(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100 and the bar hides from 100 on; e.g. 60 shows it and 100
        // hides it.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        Activity activity = fragment.getPageControl().getActivity();
        // Titles that appear inside the URL, such as a bare host or path, are skipped, so only a
        // real document title replaces the header text.
        if (activity != null && !TextUtils.isEmpty(title) && (url == null || !url.contains(title))) {
            activity.setTitle(title);
            View page = fragment.getPageControl().getView();
            if (page != null) {
                ((TextView) page.findViewById(R.id.tv_title)).setText(title);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, String url, int errorCode, String description) {
        Log.w("WebloaderControl", url + " " + errorCode + " " + description);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, with no exception for any certificate.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch every request itself.
        return null;
    }
}
