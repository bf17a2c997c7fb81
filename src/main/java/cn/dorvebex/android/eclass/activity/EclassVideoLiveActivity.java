/*
 * Shows a live page in a WebView. onCreate takes the address from the "url" intent extra, and
 * initWebView loads it with JavaScript and zoom enabled. Links open inside the same WebView. When
 * orientation changes are delivered to the activity, landscape hides the header and portrait shows
 * it again. releaseWebView runs on back press and on destroy: it hides the view and destroys it
 * after a delay posted through the handler field.
 */
package cn.dorvebex.android.eclass.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;

public class EclassVideoLiveActivity extends BaseActivity {
    private WebView webView;
    private WebChromeClient chromeClient;
    private LinearLayout headerLayout;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eclass_video_live);

        if (getIntent() != null) {
            // Null when the extra is absent; the value is passed straight to loadUrl.
            url = getIntent().getStringExtra("url");
        }
        initWebView();
        onLayoutReady();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the configuration change itself
        // instead of being recreated. The hardware acceleration flag set here is not cleared on
        // the way back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerLayout.setVisibility(View.GONE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void releaseWebView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            // 等缩放控件消失后再销毁 WebView
            final long timeout = ViewConfiguration.getZoomControlsTimeout();
            // Destroy is posted on the handler rather than run now, so it happens after this
            // method returns and the timeout has passed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            }, timeout);
        }
    }

    /**
     * Created during construction on the main thread, so its Runnables run on the main looper.
     */
    final Handler handler = new Handler();

    private void initWebView() {

        setHeaderBack();
        setHeaderTitle("");

        headerLayout = findViewById(R.id.header);

        webView = findViewById(R.id.wv_online);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading into the same view keeps navigation inside the
                // WebView instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Kept in a field so releaseWebView can call onHideCustomView on it.
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    private void onLayoutReady() {
    }

    class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    }

}
