/*
 * Shows case-collection pages in a WebView under a header with back, close, share, more and case
 * buttons. onCreate checks the url extra and adds the user token for portal pages, then initViews
 * sets up and loads the WebView, and bindClickListeners attaches separate listener classes that
 * read this activity's package-level fields. PageWebViewClient routes each link and calls
 * updateNavButtons to pick which buttons show. FullscreenChromeClient swaps in fullscreen video
 * and toggles customViewShowing, and page JavaScript can close the screen or prepare sharing
 * through the jsbridge object. Share results travel from SharePlatformListener through
 * messageHandler to ShareResultHandler, which starts a ShareTask.
 */
package cn.dorvebex.android.casebook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.task.ShareTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import com.huawei.updatesdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 病例集web浏览显示
 * @deprecated
 */

@Deprecated
public class CaseBookWebViewActivity extends BaseCompatActivity {

    /**
     * Read from the from extra. The values push, link and ad_loading make the back and close paths
     * start the main tab screen before finishing.
     */
    public String fromSource;
    ShareTask shareTask;
    private String url;
    WebView webView;
    FullscreenChromeClient fullscreenChromeClient;
    /**
     * True while FullscreenChromeClient shows a custom view. The back handlers check it so that
     * fullscreen is left before history or finishing.
     */
    boolean customViewShowing = false;
    View backButton, closeButton, shareButton, moreButton, imageButton;
    private View contentContainer;
    private String userToken;
    private long userId;
    protected int shareType;
    protected ShareContent shareContent;
    protected ShareDialog shareDialog;
    protected int shareStyle = 0;
    protected PlatformActionListener platformListener = new SharePlatformListener(this);
    protected String platformName;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and runs
     * share results there.
     */
    Handler messageHandler = new ShareResultHandler(this);
    /**
     * These three values are passed to ShareTask. shareSource and shareSubId also go into the link
     * that share builds.
     */
    long shareRequestId = 0;
    String shareSource = "activity";
    String shareSubId = null;

    @Override
    public void onBackPressed() {
        // Same order as BackClickListener. Fullscreen video is closed first, then web history is
        // walked back, and the activity finishes only at the start of that history.
        if(fullscreenChromeClient != null && customViewShowing) {
            fullscreenChromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (fromSource != null && ("push".equals(fromSource) || "link".equals(fromSource) || "ad_loading".equals(fromSource))) {
                Intent intent = new Intent(context, MainTabActivity.class);
                startActivity(intent);
            }
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Called only when the activity handles orientation changes itself instead of being
        // recreated. Landscape, which onShowCustomView requests, hides the status bar, and
        // portrait shows it again.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                //取消全屏设置
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                //设置全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The url extra must pass PhoneValidator.isValid. Otherwise the activity finishes before
        // any layout is set, and webView stays null.
        if (!PhoneValidator.isValid(url)) {
            finish();
            return;
        }

        setContentView(R.layout.casebook_webview);
        // context must be set here, before LoginHelper and initViews use it.
        context = this;
        // add token if not exist
        if (!url.contains("?token=") && !url.contains("&token=")) {
            // The token is looked up only when the url has no token parameter. A missing
            // preference reads as an empty string, which counts as not logged in.
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (TextUtils.isEmpty(this.userToken)) {
                // open login acitivity if userToken is empty
                Intent loginIntent = LoginHelper.loginIntent(context, "CaseBookWebViewActivity", "病例集", null);
                if (loginIntent !=null) {
                    startActivity(loginIntent);
                }
                finish();
            }

            // Only http or https portal urls get the token. It is joined with ? when there is no
            // query yet and with & otherwise, so a page ending in ?id=3 becomes ?id=3&token=
            // followed by the token.
            if (!TextUtils.isEmpty(userToken) && isPortalUrl(url)) {
                if (!url.contains("?")) {
                    url = url + "?token=" + userToken;
                } else {
                    url = url + "&token=" + userToken;
                }
            }
        }

        // Paths under /m/ on the case portal host are rewritten to /app/. share turns http links
        // back to /m/.
        if (url.contains("cases.portal.example/m/")) {
            url = url.replace("/m/", "/app/");
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            fromSource = bundle.getString("from");
        }
        // The user id defaults to 0. share adds it to links only when it is above 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        String titleName = intent.getStringExtra("title");
        if(!TextUtils.isEmpty(titleName)) {
            setHeaderTitle(titleName);
        }

        // initViews must run before bindClickListeners, which dereferences the buttons it looks
        // up.
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released first, with fullscreen left before it. Then any share task is
        // cancelled and the dialog dismissed, and each field is set to null.
        releaseWebView();
        if(shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        if(shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setWebViewPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWebViewPaused(false);
    }

    /**
     * True only for http or https urls whose host, compared case-insensitively, is the portal
     * domain or one of its subdomains. A host that only ends in the same letters without the
     * leading dot does not match, and a url with no scheme or host returns false.
     */
    private static boolean isPortalUrl(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        host = host.toLowerCase();
        return ("http".equals(scheme) || "https".equals(scheme))
                && (host.equals("portal.example") || host.endsWith(".portal.example"));
    }

    /**
     * Calls WebView.onPause or WebView.onResume on webView by reflection. Any exception from the
     * lookup or the call is swallowed.
     */
    private void setWebViewPaused(boolean paused) {
        try {
            Method method;
            if (paused) {
                method = Class.forName("android.webkit.WebView").getMethod("onPause");
            } else {
                method = Class.forName("android.webkit.WebView").getMethod("onResume");
            }
            method.invoke(webView);
        } catch (Exception ignored) {
        }
    }

    private void releaseWebView() {
        // Fullscreen video is taken down first, which puts the WebView back in its parent before
        // it is hidden and destroyed. Both fields are null when onCreate finished early.
        if(fullscreenChromeClient != null) {
            fullscreenChromeClient.onHideCustomView();
        }
        if(webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void bindClickListeners() {
        // Each button gets its own listener class holding this activity. The pairing goes by
        // field: moreButton gets ShareClickListener and shareButton gets TurnMySetClickListener.
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        shareButton.setOnClickListener(new TurnMySetClickListener(this));
        imageButton.setOnClickListener(new OpenCaseMenuClickListener(this));
        moreButton.setOnClickListener(new ShareClickListener(this));

    }

    private void initViews() {
        initHeaderView();

        contentContainer = findViewById(R.id.drawer_layout);
        // The buttons must be found before updateNavButtons sets their visibility for the first
        // url.
        backButton = findViewById(R.id.left_top_back_button);
        closeButton = findViewById(R.id.left_top_close_button);
        shareButton = findViewById(R.id.right_top_share_button);
        moreButton = findViewById(R.id.right_top_more_button);
        imageButton = findViewById(R.id.right_top_case_button);

        // show or hide navigation buttons by default page
        updateNavButtons(this.url);

        webView = findViewById(R.id.content_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // The app name plus /1.0 is added to the default user agent after a space.
        String ua = webView.getSettings().getUserAgentString() + " " + AppConstants.appName + "/1.0";
        webView.getSettings().setUserAgentString(ua);
        // Page scripts reach close and openShare through the object named jsbridge.
        webView.addJavascriptInterface(new JsBridge(context), "jsbridge");

        fullscreenChromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(fullscreenChromeClient);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed http and https content follows compatibility mode
            // instead of the platform default of blocking it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Third-party cookies are turned on only for urls containing the portal domain, and only
        // on Lollipop and later.
        if(url.contains(".portal.example")) {
            enableThirdPartyCookies();
        }

        // The client is set before loadUrl, so the first page already passes through
        // PageWebViewClient.
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.loadUrl(this.url);

        SensorsDataAPI.sharedInstance().showUpWebView(webView, false);
    }

    public final void enableThirdPartyCookies() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
    }

    /**
     * Fullscreen video swaps the WebView for the player view in the same parent and forces
     * landscape. Hiding it reverses the swap and forces portrait. MediaPlayer completion and
     * errors also leave fullscreen.
     */
    class FullscreenChromeClient extends WebChromeClient implements
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        private FullscreenChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert dialog can't be cancelled, so the page's script waits until OK calls
            // result.confirm. Returning true tells the WebView that the alert was handled.
            new AlertDialog.Builder(context)
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is up is refused at once through its own
            // callback.
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The player view takes the WebView's place in its parent. With no parent, only the
            // state below changes.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if(parent != null) {
                parent.removeView(webView);
                parent.addView(view);
            }
            this.customView = view;
            this.customViewCallback = callback;

            customViewShowing = true;
            contentContainer.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The callback is notified at most once and then cleared. Visibility and portrait
            // orientation are reset even when no custom view is present.
            if (this.customView != null) {
                if (this.customViewCallback != null) {
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                if(this.customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    if(parent != null) {
                        parent.removeView(customView);
                        parent.addView(webView);
                    }
                }
                this.customView = null;
            }
            customViewShowing = false;
            contentContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_video_default);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished video leaves fullscreen. onError does the same and returns true to mark
            // the error as handled.
            mp.stop();
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }
    }

    /**
     * url is the tapped image and urlstr is a comma-separated list from which empty entries are
     * dropped. With more than one entry the list viewer opens at the index of url, or at 0 if url
     * is absent: url b with urlstr a,,b gives list a,b and index 1. Otherwise the single viewer
     * opens url alone.
     */
    void openImagePreview(String url, String urlstr) {
        Bundle bundle = new Bundle();
        ArrayList<String> urls = new ArrayList<String>();
        if(!(TextUtils.isEmpty(urlstr))) {
            String[] arrs = urlstr.split(",");
            if(arrs != null && arrs.length > 0) {
                for(int i = 0;i < arrs.length;i++) {
                    if(!(TextUtils.isEmpty(arrs[i]))) {
                        urls.add(arrs[i]);
                    }
                }
            }
        }
        Intent intent = null;
        if (urls.size() > 1) {
            int pageIndex = 0;
            for(int n = 0; n < urls.size(); n++) {
                if(urls.get(n).equals(url)) {
                    pageIndex = n;
                    break;
                }
            }
            bundle.putStringArrayList("urls", urls);
            bundle.putInt("pageIndex", pageIndex);
            intent = new Intent(context, ViewImageListActivity.class);
        } else {
            bundle.putString("url", url);
            intent = new Intent(context, ViewImageActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * True when the lowercased url contains platformapi/startapp. Above Android M it is also true
     * when the lowercased url contains platformapi and the url as given contains startapp
     * anywhere, for example platformapi/x?a=startapp.
     */
    public boolean isAppLaunchUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        if (url.toLowerCase().contains("platformapi/startapp")){
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.toLowerCase().contains("platformapi") &&
                    url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of four button layouts from the url. The caseset and case patterns are tested
     * before the index pattern because their urls also start with /app and would match it. A
     * caseset url therefore gets back, close and more, not the index layout with share.
     */
    public void updateNavButtons(String pageUrl) {
        Matcher m0 = (Pattern.compile("^(http|https)://cases.portal.example(/app/index|/app)")).matcher(pageUrl);
        Matcher m1 = (Pattern.compile("^(http|https)://cases.portal.example/app/caseset/")).matcher(pageUrl);
        Matcher m2 = (Pattern.compile("^(http|https)://cases.portal.example/app/case/")).matcher(pageUrl);

        if(m1.find()) {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
            // With a type= parameter, more is hidden but keeps its space, because it is INVISIBLE
            // rather than GONE.
            if(pageUrl.contains("type=")) {
                moreButton.setVisibility(View.INVISIBLE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
        } else if (m2.find()) {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
        } else if(m0.find()) {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            imageButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Parses an intent: scheme url, adds the BROWSABLE category and clears any component, so the
     * system resolves the target by action, data and category. Parse errors and a missing target
     * app are logged and ignored.
     */
    final void openIntentUrl(String Url) {
        try {
            Intent intent = Intent.parseUri(Url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("alipay", "error " + e.getMessage());
        }

    }

    /**
     * An empty view does nothing. Otherwise the link gets share_from with the app name, plus
     * userid when userId is above 0: page?id=3 with user 42 becomes page?id=3&share_from=, the app
     * name, then &userid=42. The result then goes through ShareHelper.buildBackflowUrl with
     * shareSource, shareSubId and shareType.
     */
    protected void share(String view, String title, String desc, String imgUrl) {
        if(TextUtils.isEmpty(view)) {
            return;
        }
        if (view.contains("http://cases.portal.example/app/")) {
            view = view.replace("/app/", "/m/");
        }
        if(view.contains("?")) {
            view += "&";
        } else {
            view += "?";
        }
        view += "share_from=" + AppConstants.appName;
        if(userId > 0) {
            view += "&userid=" + userId;
        }
        view = ShareHelper.buildBackflowUrl(shareSource, shareSubId, 0, shareType, view);

        shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.text = desc;
        shareContent.titleUrl = view;

        // Without an image url, the share_logo_url string resource is used.
        if(TextUtils.isEmpty(imgUrl)) {
            shareContent.imageUrl = getString(R.string.share_logo_url);
        } else {
            shareContent.imageUrl = imgUrl;
        }
        shareContent.site = getString(R.string.app_name);
        shareContent.siteUrl = getString(R.string.server_url);
        // A new ShareDialog is made on each call. Platform picks go to ShareItemClickListener,
        // which reads the shareContent set above.
        shareDialog = new ShareDialog(context, shareStyle);
        shareDialog.setCancelListener(new CaseBookActionClickListener(this));
        shareDialog.setItemClickListener(new ShareItemClickListener(this));
    }

    public class JsBridge {
        public JsBridge(Context context) {
            CaseBookWebViewActivity.this.context = context;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void openShare(String view, String title, String desc, String imgUrl) {
            share(view, title, desc, imgUrl);
        }
    }

}
