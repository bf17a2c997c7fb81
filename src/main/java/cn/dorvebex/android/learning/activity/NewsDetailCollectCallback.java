/*
 * After a collect request succeeds, flips the detail's collect state locally and adjusts
 * collectCount to match. It then calls the page script afterCollect with the new state.
 */
package cn.dorvebex.android.learning.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

/** CollectTask 回调。 */
class NewsDetailCollectCallback implements TaskSuccessListener {

    final NewsDetailActivity.JsBridge parent;

    NewsDetailCollectCallback(NewsDetailActivity.JsBridge parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskSuccessListener(JSONObject data) {
        // Any value above 0 counts as collected; for example, isCollect 1 with collectCount 5
        // becomes 0 and 4.
        if (parent.activity.detail.isCollect > 0) {
            parent.activity.detail.isCollect = 0;
            parent.activity.detail.collectCount--;
        } else {
            parent.activity.detail.isCollect = 1;
            parent.activity.detail.collectCount++;
        }
        // Runs a javascript: URL in the content web view, passing 0 or 1.
        parent.activity.contentWebView.loadUrl(
                "javascript:afterCollect(" + parent.activity.detail.isCollect + ")");
    }
}
