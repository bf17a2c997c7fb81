/*
 * Binds a web view client to the more-page activity and overrides onPageFinished with an empty
 * body.
 */
package cn.dorvebex.android.drugs.activity;

import android.webkit.WebView;

/**
 * 更多页索引 WebView 客户端
 */
class DrugsDetailMoreWebViewClient extends android.webkit.WebViewClient {

    private final DrugsDetailMoreActivity moreActivity;

    DrugsDetailMoreWebViewClient(DrugsDetailMoreActivity moreActivity) {
        this.moreActivity = moreActivity;
    }

    /**
     * Page-load completion starts no work here.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
