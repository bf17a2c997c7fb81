/*
 * Keeps links clicked in GiftDetailFragment2's web views loading inside the same WebView.
 * Returning true tells the WebView the app has handled the navigation itself.
 */
package cn.dorvebex.android.gift.detail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TabWebViewClient extends WebViewClient {

    final GiftDetailFragment2 fragment;

    TabWebViewClient(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
