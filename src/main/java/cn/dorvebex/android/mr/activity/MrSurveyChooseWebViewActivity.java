/*
 * Shows a web page whose address and header title arrive as the intent extras "url" and "title",
 * with JavaScript on and every followed link kept inside the same WebView. Back steps through the
 * page history first and finishes the screen only when none is left. onDestroy hides any custom
 * view and destroys the WebView.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;

/**
 * 用WebView加载传入的url
 */
public class MrSurveyChooseWebViewActivity extends BaseCompatActivity {

    private WebView webView;
    CustomViewChromeClient customViewClient;
    boolean customViewShown = false;
    private int textZoom = 0;
    private Handler handler = new Handler();

    // 关闭webview
    private void releaseWebView() {
        // Called from onDestroy: any fullscreen custom view is hidden first, then the WebView is
        // hidden and destroyed so it stops loading and releases its resources.
        if (customViewClient != null) {
            customViewClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    // 返回按钮
    protected void initBackButton() {
        View backView = findViewById(R.id.tv_back);
        backView.setVisibility(View.VISIBLE);
        // The close listener holds this activity to act on it when the back view is tapped.
        backView.setOnClickListener(new SurveyChooseCloseListener(this));
    }

    /**
     * 在当前WebView内打开链接
     */
    private class SurveyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps each link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

    }

    // 加载了WebView 并定制样式
    private void initWebView()
    {
        initHeader();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        // The header title is set from the same intent that supplies the url.
        setHeaderTitle(title);



        // setDefaultTextEncodingName sets the charset used only for pages that declare none.
        webView = findViewById(R.id.stat_webView);
        // 获取WebSettings对象
        WebSettings webSettings = webView.getSettings();
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // 用上面定义的类来帮助WebView显示网页
        webView.setWebViewClient(new SurveyWebViewClient());
        // 调用loadUrl方法为WebView加入链接
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_survey_choose_webview);
        initWebView();
        initBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back walks the WebView's page history before leaving the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Below API 19, a custom view still shown is hidden before the screen finishes.
        if (Build.VERSION.SDK_INT < 19) {
            if (customViewClient != null && customViewShown) {
                customViewClient.onHideCustomView();
            }
        }
        // Reached only for Back when no page history is left.
        finish();
        return false;
    }

    // 自定义视图的 WebChromeClient
    class CustomViewChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onHideCustomView() {
            throw null;
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call
         * onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            customViewClient.onHideCustomView();
            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            customViewClient.onHideCustomView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
