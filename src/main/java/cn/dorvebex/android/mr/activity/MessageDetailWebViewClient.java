/*
 * A WebViewClient for the message detail page. When the page finishes, it may show the guide
 * dialog, may call a page script, and starts the visit and recommendation tasks from the loaded
 * detail. Every link, except about:blank, is sent to an outside app instead of loading in place.
 */
package cn.dorvebex.android.mr.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 客户端 — 页面加载完成后触发各项任务，处理外部 URL 跳转
 */
class MessageDetailWebViewClient extends WebViewClient {

    final MessageDetailActivity activity;

    MessageDetailWebViewClient(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // All three must hold: recommendHotCount above zero, status 0 and dialogShown 0.
        if (activity.detail.recommendHotCount > 0 && activity.detail.status == 0 && activity.dialogShown == 0) {
            activity.showGuideDialog();
        }

        // The script call is made only when creditList is non-null and non-empty.
        if (activity.detail.creditList != null && activity.detail.creditList.size() > 0) {
            activity.webView.loadUrl("javascript:setLinkInfo(1)");
        }

        activity.visitInitTask = activity.new VisitChooseInitTask(activity.detail);
        // execute() uses AsyncTask's serial executor, so this and the previous/next task run one
        // after another.
        activity.visitInitTask.execute();

        activity.previousNextTask = activity.new RecommendTask(activity.detail.messageId,
                "previous_and_next");
        activity.previousNextTask.execute();

        activity.recommendVisitTask = activity.new RecommendTask(activity.detail.messageId,
                "recommend_visit");
        // The two recommendation tasks use the thread pool, so they run in parallel and don't wait
        // behind the serial queue.
        activity.recommendVisitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        activity.recommendHotTask = activity.new RecommendTask(activity.detail.messageId,
                "recommend_hot_except_visit");
        activity.recommendHotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL or about:blank is swallowed without opening anything.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            // 根据url启动系统浏览器
            try {
                // Uses ACTION_VIEW. If no app can handle the URI, the error is logged and nothing
                // else happens.
                activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.e(MessageDetailActivity.TAG, e.toString());
            }
        }
        return true;
    }
}
