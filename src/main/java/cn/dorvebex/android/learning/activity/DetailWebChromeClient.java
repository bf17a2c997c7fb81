/*
 * WebChromeClient that stores the news detail activity and overrides no callbacks, so the default
 * WebChromeClient behaviour applies.
 */
package cn.dorvebex.android.learning.activity;

import android.webkit.WebChromeClient;

/** 资讯正文WebView的ChromeClient。 */
class DetailWebChromeClient extends WebChromeClient {

    final NewsDetailActivity activity;

    DetailWebChromeClient(NewsDetailActivity activity) {
        this.activity = activity;
    }
}
