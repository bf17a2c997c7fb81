/*
 * A WebViewClient whose page load and close commands switch the activity between its web content
 * and the native detail layout. When a page finishes, it posts PageLoadedRunnable to hide the
 * native parts. A "ymt::close" URL, with or without "::true", posts a close runnable and shows the
 * action and title bars again.
 */
package cn.dorvebex.android.mr.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MessageDetailBridgeClient extends WebViewClient {

    final MessageDetailActivity activity;

    MessageDetailBridgeClient(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Posting to the handler makes the view changes run on the activity's handler thread after
        // this callback returns.
        activity.handler.post(new PageLoadedRunnable(this));
    }

    // 处理页面发来的 "ymt::close" / "ymt::close::true" 指令
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Example: "ymt::close::true" splits into three parts and takes the second branch.
            // "YMT::Close" matches the first, since the comparisons ignore case.
            String[] strs = url.split("::");
            if (strs.length == 2 && strs[0].equalsIgnoreCase("ymt") && strs[1].equalsIgnoreCase("close")) {
                activity.handler.post(new BridgeCloseRunnable(this));
                // These bars are shown right away, before the posted runnable runs.
                activity.actionLayout.setVisibility(View.VISIBLE);
                activity.titleBarLayout.setVisibility(View.VISIBLE);
            } else if (strs.length == 3 && strs[0].equalsIgnoreCase("ymt") && strs[1].equalsIgnoreCase("close") && strs[2].equalsIgnoreCase("true")) {
                activity.handler.post(new BridgeCloseConfirmedRunnable(this));
                activity.actionLayout.setVisibility(View.VISIBLE);
                activity.titleBarLayout.setVisibility(View.VISIBLE);
            }
        }
        // Returns true for every URL, so the web view never navigates itself. Unmatched URLs are
        // ignored.
        return true;
    }
}
