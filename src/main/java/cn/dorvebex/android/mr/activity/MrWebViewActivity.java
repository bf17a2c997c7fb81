/*
 * Loads a URL from the launching Intent into a WebView, appending the stored user token for hosts
 * under one domain and allowing third-party cookies under its parent domain.
 * CustomViewChromeClient shows HTML5 fullscreen video by swapping the WebView for the player view
 * in the same parent, and keeps the fullscreen flag that onBackPressed reads. The WebView is
 * paused and resumed with the lifecycle and destroyed in onDestroy.
 */
package cn.dorvebex.android.mr.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.Locale;

public class MrWebViewActivity extends BaseCompatActivity {
    private LinearLayout contentLayout;
    private String url, title, userToken;
    /**
     * A value of 1 makes initWebView append the token. It is set from the "need_auth" extra or
     * forced to 1 by the host check in onCreate.
     */
    private int needAuth = 0;
    private WebView webView;
    MrWebViewActivity.CustomViewChromeClient customViewClient;

    private void initWebView() {
        initHeaderView();
        if (!TextUtils.isEmpty(this.title)){
            setHeaderTitle(title);
        }
        contentLayout = this.findViewById(R.id.content_layout);
        webView = findViewById(R.id.message_detail_content);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDefaultTextEncodingName("utf-8");
        localWebSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Only when the host is this domain or a subdomain of it. enableThirdPartyCookies itself
        // acts only on API 21 and later.
        if (isHostInDomain(this.url, "dorvebex.cn")) {
            enableThirdPartyCookies();
        }
        this.webView.setWebViewClient(new MrWebViewActivity.PageWebViewClient());
        this.customViewClient = new MrWebViewActivity.CustomViewChromeClient();
        this.webView.setWebChromeClient(this.customViewClient);
        // Appends with '&' when the URL already has a '?' and with '?' otherwise, e.g. "/p"
        // becomes "/p?token=T" and "/p?a=1" becomes "/p?a=1&token=T"; an empty token skips this
        // step.
        if (this.needAuth == 1 && !TextUtils.isEmpty(this.userToken)) {
            try {
                if (this.url.contains("?")) {
                    this.url = (this.url + "&");
                } else {
                    this.url = (this.url + "?");
                }
                this.url = (this.url + "token=" + this.userToken);
            } catch (Exception localException1) {
            }
        }
        this.webView.loadUrl(this.url);
    }

    /**
     * Back first leaves fullscreen video, then steps back through WebView history, and finishes
     * only when there is no page to go back to.
     */
    public void onBackPressed() {
        if ((this.customViewClient != null) && (this.fullscreen)){
            this.customViewClient.onHideCustomView();
        }else {
            if (this.webView.canGoBack()){
                this.webView.goBack();
            }else {
                finish();
            }
        }
    }

    boolean fullscreen = false;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_message_web_view);
        this.activityContext = this;
        Intent localIntent = getIntent();
        this.url = localIntent.getStringExtra("url");
        this.title = localIntent.getStringExtra("title");
        this.needAuth = getIntent().getIntExtra("need_auth", 0);
        // A missing or 0 need_auth still becomes 1 for URLs under this domain. The token is read
        // only in that case, so userToken stays null otherwise.
        if (this.needAuth == 0 && isHostInDomain(this.url, "mr.dorvebex.cn")) {
            this.needAuth = 1;
        }
        if (this.needAuth == 1) {
            this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        }
        // initWebView must run after url, needAuth and userToken are set, since it builds the
        // final URL from them.
        initWebView();
        setupCloseButton();
    }

    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * Lowercases the host with Locale.ROOT so matching does not depend on the device locale, then
     * accepts the domain itself or any host ending in "." plus it: "a.b.test" matches "b.test",
     * but "xb.test" does not. A null URL or a URL without a host gives false. domain is compared
     * as given.
     */
    private static boolean isHostInDomain(String url, String domain) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public void onPause() {
        super.onPause();
        setWebViewPaused(true);
    }

    public void onResume() {
        super.onResume();
        setWebViewPaused(false);
    }

    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putString("url", this.url);
        paramBundle.putString("title", this.title);
        this.webView.saveState(paramBundle);
    }

    protected void onStop() {
        super.onStop();
        setWebViewPaused(true);
    }

    /**
     * Calls WebView's public onPause or onResume by name through reflection. Any exception is
     * swallowed, which leaves the WebView in its current state.
     */
    private void setWebViewPaused(boolean paramBoolean) {
        try {
            Class.forName("android.webkit.WebView").getMethod(paramBoolean ? "onPause" : "onResume", new Class[0]).invoke(this.webView, new Object[0]);
            return;
        } catch (Exception localException) {
        }
    }

    private void releaseWebView() {
        // Hiding the custom view first puts the WebView back into its parent and clears fullscreen
        // before the WebView is hidden and destroyed.
        if (this.customViewClient != null) {
            this.customViewClient.onHideCustomView();
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
            this.webView.destroy();
        }
    }

    private void setupCloseButton() {
        View v =  findViewById(R.id.toolbar_left_btn_close);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new WebViewCloseListener(this));
    }

    /**
     * Shows the page's fullscreen custom view in place of the WebView and, as a MediaPlayer
     * listener, closes it when playback completes or fails. It also turns JavaScript alerts into
     * native dialogs.
     */
    class CustomViewChromeClient
            extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
    {
        private View customView = null;
        private WebChromeClient.CustomViewCallback customViewCallback = null;

        private CustomViewChromeClient() {}

        public boolean onJsAlert(WebView paramAnonymousWebView, String paramAnonymousString1, String paramAnonymousString2, JsResult paramAnonymousJsResult) {
            new AlertDialog.Builder(MrWebViewActivity.this.activityContext).setTitle("提示：").setMessage(paramAnonymousString2).setPositiveButton(android.R.string.ok, new JsConfirmListener(this,paramAnonymousJsResult)).setCancelable(false).create().show();
            return true;
        }

        public void onCompletion(MediaPlayer paramMediaPlayer) {
            paramMediaPlayer.stop();
            onHideCustomView();
        }

        public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
            onHideCustomView();
            return true;
        }

        /**
         * Notifies the callback once and drops it, then puts the WebView back where the custom
         * view was, re-added as the parent's last child. fullscreen is cleared even if nothing was
         * shown.
         */
        public void onHideCustomView() {
            if (this.customView != null) {
                if (this.customViewCallback != null) {
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                ViewGroup localViewGroup = (ViewGroup) this.customView.getParent();
                if (localViewGroup != null) {
                    localViewGroup.removeView(this.customView);
                    localViewGroup.addView(MrWebViewActivity.this.webView);
                }
                this.customView = null;
            }
            fullscreen = false;
        }

        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            // While an earlier callback is still held, that callback is told the view is hidden
            // and the new view is not shown.
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
                return;
            }
            ViewGroup localViewGroup = (ViewGroup) MrWebViewActivity.this.webView.getParent();
            localViewGroup.removeView(MrWebViewActivity.this.webView);
            localViewGroup.addView(paramView);
            this.customView = paramView;
            this.customViewCallback = paramCustomViewCallback;
            fullscreen = true;
        }
    }

    private class PageWebViewClient
            extends WebViewClient
    {
        private PageWebViewClient() {}

        public void onPageFinished(WebView paramWebView, String paramString) {
            // The page title is used only when no title extra was passed and the page has a
            // non-empty title.
            if (TextUtils.isEmpty(MrWebViewActivity.this.title)) {
                if (!TextUtils.isEmpty(paramWebView.getTitle())) {
                    setHeaderTitle(paramWebView.getTitle());
                }
            }
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            // Every navigation is loaded in this same WebView; returning true stops the default
            // handling.
            paramWebView.loadUrl(paramString);
            return true;
        }
    }

    public final void enableThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
