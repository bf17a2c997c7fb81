/*
 * Drives HtmlView's page lifecycle. When a page finishes loading, it installs the image, video and
 * link click hooks and then requests the page source, which fills the URL lists those hooks rely
 * on. Link navigation goes to the view's UrlClickListener, and without one it is blocked.
 */
package cn.dorvebex.android.caseCommunication.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlViewClient extends WebViewClient {
    final HtmlView htmlView;

    HtmlViewClient(HtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The hooks only set onclick handlers, so they can run before the lists are filled. The
        // lists are ready once showSource returns.
        htmlView.hookImageLinks();
        htmlView.hookVideoLinks();
        htmlView.hookPdfLinks();
        htmlView.requestPageSource(view);

    }


    /**
     * Load errors are not reported anywhere.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL itself.
        if (url == null || url.isEmpty()) {
            return true;
        }
        if (htmlView.urlClickListener != null) {
            return htmlView.urlClickListener.onUrlClick(url);
        }

        // With no listener, every link the page tries to open stays unloaded.
        return true;
    }

}
