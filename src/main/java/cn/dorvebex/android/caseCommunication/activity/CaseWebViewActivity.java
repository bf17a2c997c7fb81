/*
 * Displays a server page in an HtmlView. The relative URL comes from the "url" intent extra and is
 * resolved through HttpUtil.serverUrl; the activity finishes at once when the extra is missing.
 * Image clicks reach openImage through HtmlImageClickListener, which opens ViewImageActivity. Back
 * steps through the web history before closing. Pause and resume are forwarded to the WebView by
 * reflection, and onDestroy hides and destroys the view.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.widget.HtmlView;

import java.lang.reflect.Method;
import java.util.List;

public class CaseWebViewActivity extends BaseCompatActivity {
    private String url;
    private HtmlView webView;

    // Lets the listener classes reach the private openImage method.
    static void accessOpenImage(CaseWebViewActivity activity, List list, String clickImg) {
        activity.openImage(list, clickImg);
    }

    /**
     * Looks up WebView.onPause or onResume by name and invokes it on webView. Any exception,
     * including a null webView after an early finish, is swallowed, so forwarding is best effort.
     */
    private void dispatchPauseResume(boolean paused) {
        try {
            Class<?> webViewClass = Class.forName("android.webkit.WebView");
            Method method = webViewClass.getMethod(paused ? "onPause" : "onResume", (Class[])null);
            method.invoke(this.webView, (Object[])null);
        } catch (Exception e) {
        }

    }

    private void initViews() {
        this.initHeader();
        this.setHeaderBack();
        this.setHeaderTitle("聊天内容");
        this.webView = this.findViewById(R.id.web_view_2);
        this.webView.setImageClickListener(new HtmlImageClickListener(this)).setUrl(cn.dorvebex.android.common.util.HttpUtil.serverUrl(this.url));
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.url = this.getIntent().getStringExtra("url");
        // Finishing here skips setContentView and initViews, so webView stays null;
        // releaseWebView's null check and the swallowed exceptions in dispatchPauseResume handle
        // that state.
        if (TextUtils.isEmpty(this.url)) {
            this.finish();
        } else {
            this.setContentView(R.layout.activity_case_web_view);
            this.mContext = this;
            this.initViews();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dispatchPauseResume(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchPauseResume(false);
    }

    /**
     * Only the clicked image URL is passed on, as the "url" extra of ViewImageActivity.
     */
    void openImage(List<String> imageUrlList, String clickImg) {
        Bundle bundle = new Bundle();
        bundle.putString("url", clickImg);
        Intent intent = new Intent(this.mContext, ViewImageActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void releaseWebView() {
        if (this.webView != null) {
            // The view is hidden before destroy() so a torn-down WebView is never drawn.
            this.webView.setVisibility(View.GONE);
            this.webView.destroy();
        }

    }
}
