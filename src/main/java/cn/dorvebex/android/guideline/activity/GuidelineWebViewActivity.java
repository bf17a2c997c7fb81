/*
 * Activity that shows a guideline page from the web_link extra in a WebView with JavaScript on.
 * onCreate shows a progress dialog, wires the views and starts the load, then attaches the
 * listeners. The chrome client hides the dialog and shows the title once progress passes 50, and
 * the loaded page's title becomes the header. Touches on the WebView are consumed by
 * TouchBlockListener, and tapping the title closes the screen.
 */
package cn.dorvebex.android.guideline.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;

public class GuidelineWebViewActivity extends BaseCompatActivity {
    private String webLink;
    private TextView titleView;
    private WebView webView;
    private Dialog loadingDialog;

    /**
     * Called from onDestroy; it hides the WebView and then destroys it to release its resources.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void bindListeners() {
        webView.setOnTouchListener(new TouchBlockListener(this));
        titleView.setOnClickListener(new CloseClickListener(this));
    }

    private void initViews() {
        setupWindow();
        setupHeader();
        Bundle extras = getIntent().getExtras();
        // finish() only schedules the close, so the rest of this method still runs when there are
        // no extras.
        if (extras != null) webLink = extras.getString("web_link");
        else finish();
        webView = findViewById(R.id.wv_activity_guideline_detail_webview);
        titleView = findViewById(R.id.tv_include_common_top_bar_title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new GuidelineWebViewClient());
        webView.setWebChromeClient(new GuidelineWebChromeClient());
        webView.loadUrl(webLink);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline_web_view);
        // The dialog is created and shown before initViews, so it is already visible while the
        // first page starts loading.
        loadingDialog = DialogUtils.createProgressDialog(this, getString(R.string.guideline_web_view_activity_text));
        loadingDialog.show();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        releaseWebView();
    }

    private class GuidelineWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            String webTitle = view.getTitle();
            if (!TextUtils.isEmpty(webTitle)) setHeaderTitle(webTitle);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed in the page is loaded into this same WebView; returning true
            // tells WebView that the app handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }

    private class GuidelineWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress > 50) {
                loadingDialog.dismiss();
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

}
