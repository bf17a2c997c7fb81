/*
 * Shows a web page under a header built in code, with back, title and share controls above a
 * horizontal progress bar. onCreate reads the url and title extras, wires the WebView clients and
 * loads the page, or finishes when no url was given. WebChromeHandler feeds progress, page title
 * and page alerts back into the screen. showShareDialog fills shareData from a URL and title and
 * shows one reused platform dialog. Back presses walk the page history before leaving.
 */
package cn.dorvebex.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.task.ShareTask;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 网页浏览：打开 extra "url"，标题取 extra "title"，没有时用网页标题；可分享当前网页
 */
public class ViewWebActivity extends BaseCompatActivity {

    public static final String TAG = "ViewWebActivity";

    /**
     * Raw url extra; it is also copied to sourceId, and an empty value closes the screen.
     */
    String url;
    String title;
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;

    ShareContent shareData;
    PlatformActionListener shareListener;
    AlertDialog shareDialog;
    ShareResultHandler handler;
    ShareTask loadTask;
    String shareSource;
    long pauseTime;
    String sourceType = "activity";
    String sourceId;
    int shareScene;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        Bundle extras = getIntent().getExtras();
        // Without extras, url and title stay null, and the empty-url check below then finishes the
        // screen.
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // 返回 at the header's start, as common_header's btn_back (setHeaderBack gives it its listener)
        ImageView backView = new ImageView(this);
        backView.setId(R.id.btn_back);
        backView.setImageResource(R.drawable.ic_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setContentDescription(getString(R.string.word_back));
        int backSize = NetworkUtil.dip2px(this, 48f);
        header.addView(backView, new LinearLayout.LayoutParams(backSize, backSize));
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        TextView shareView = new TextView(this);
        shareView.setText("分享");
        shareView.setOnClickListener(new WebActionClickListener(this));
        // Width 0 with weight 1 gives the title all the width left between back and share; -2 is
        // WRAP_CONTENT.
        header.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        header.addView(shareView);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        webView = new WebView(this);
        root.addView(header);
        root.addView(progressBar);
        // -1 is MATCH_PARENT; height 0 with weight 1 lets the page fill what the header and
        // progress bar leave.
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        // Runs after setContentView, once the view with R.id.btn_back is part of the layout.
        setHeaderBack();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        handler = new ShareResultHandler(this);
        shareListener = new SharePlatformActionListener(this);
        sourceId = url;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new UrlRedirectWebViewClient(this));
        webView.setWebChromeClient(new WebChromeHandler());
        // Checked only after setup, so an empty url still builds the whole screen before
        // finishing; the return keeps loadUrl from running.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(HttpUtil.serverUrl(url));
    }

    @Override
    protected void onTitleChanged(CharSequence newTitle, int color) {
        super.onTitleChanged(newTitle, color);
        if (titleView != null) {
            titleView.setText(newTitle);
        }
    }

    /**
     * 分享网页：选平台后带上 bf 参数分享
     */
    void showShareDialog(String shareUrl, String shareTitle) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // An empty shareTitle falls back to the activity title, which is the extra title or else
        // the page title.
        String pageTitle = TextUtils.isEmpty(shareTitle) ? String.valueOf(getTitle()) : shareTitle;
        shareData = new ShareContent();
        shareData.title = pageTitle;
        shareData.text = pageTitle;
        // Example: a/b becomes a/b?share_from=app, while a/b?x=1 becomes a/b?x=1&share_from=app.
        shareData.titleUrl = shareUrl + (shareUrl.contains("?") ? "&" : "?") + "share_from=app";
        // The items get no listener in the builder, since clicks are handled on the list view;
        // later calls only replace shareData and show the same dialog.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this)
                    .setItems(new String[]{"微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博"}, null)
                    .setNegativeButton("取消", null)
                    .create();
            shareDialog.getListView().setOnItemClickListener(new WebShareItemClickListener(this));
        }
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and leaves the screen only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 进度、网页标题、网页 alert
     */
    class WebChromeHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            // A page title is used only when no title extra was given.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                setTitle(pageTitle);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String pageUrl, String message, JsResult result) {
            // Returning false while finishing leaves the alert to the WebView's default handling
            // instead of opening a dialog on a closing screen.
            if (isFinishing()) {
                return false;
            }
            // The dialog cannot be cancelled, so the page's alert ends only through OK, where
            // JsResultConfirmListener gets the pending result; returning true tells the WebView
            // the alert is handled here.
            new AlertDialog.Builder(ViewWebActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new JsResultConfirmListener(this, result))
                    .setCancelable(false)
                    .show();
            return true;
        }
    }
}
