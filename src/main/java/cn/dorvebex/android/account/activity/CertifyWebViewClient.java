/*
 * Keeps every link navigation inside the certification activity's WebView. It shows the activity's
 * progress view when a page starts and hides it when the page finishes.
 */
package cn.dorvebex.android.account.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// WebViewClient处理网页加载时相关事件
class CertifyWebViewClient extends WebViewClient {
    final UserCertifyWebActivity activity;

    CertifyWebViewClient(UserCertifyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this same view and returning true stops the system from handing the
        // link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressView.setVisibility(View.GONE);
    }
}
