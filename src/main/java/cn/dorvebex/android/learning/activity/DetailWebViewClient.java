/*
 * WebViewClient for the news body that marks the activity's content as ready once a page finishes
 * loading.
 */
package cn.dorvebex.android.learning.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 资讯正文WebView：页面加载完成后标记正文就绪。 */
class DetailWebViewClient extends WebViewClient {

    final NewsDetailActivity activity;

    DetailWebViewClient(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This class only ever sets the flag to true and never resets it.
        activity.contentReady = true;
    }
}
