/*
 * Shows the gold-coin lottery as a web page, loaded with the stored user token as a query
 * parameter. If there is no token at start, a login prompt is shown. A successful result for
 * request code 1 hides the prompt, reads the token again and reloads the page. With no network at
 * creation the page is hidden and a no-network layout is shown instead. Script in the page can
 * call the two JsBridge methods to open CasebookApi.couponUrl2 in QuickWebLoader or to open
 * GoldCoinTaskListActivity.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.CasebookApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.baidu.mobstat.StatService;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.shuyu.gsyvideoplayer.lib.R;

import java.lang.reflect.Method;

public class GoldCoinLotteryActivity extends BaseCompatActivity {
    Context context;
    View progressView;
    WebView webView;
    String token = null;
    /**
     * True when a network was present at creation and the page was requested.
     */
    boolean loaded = false;
    String url = null;
    LinearLayout noNetworkLayout = null;
    private LinearLayout loginPrompt = null;
    private TextView loginPromptText = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            this.loginPrompt.setVisibility(View.GONE);
            String newToken = PrefsHolder.userPrefs.getString("user_token", "");
            this.token = newToken;
            this.url = "https://gift.example/app/game_lottery.do?token=" + newToken;
            this.webView.loadUrl(this.url);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gold_coin_lottery);
        this.context = this;
        this.token = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        bindListeners();
        StatService.bindJSInterface(this, this.webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        setWebPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWebPaused(false);
    }

    // Calls WebView.onPause()/onResume() through reflection.
    private void setWebPaused(boolean paused) {
        // Any exception during the lookup or the call is swallowed, so pausing and resuming the
        // page is best effort.
        try {
            Class<?> cls = Class.forName("android.webkit.WebView");
            Method method = cls.getMethod(paused ? "onPause" : "onResume", new Class[0]);
            method.invoke(this.webView, new Object[0]);
        } catch (Exception unused) {
        }
    }

    private void bindListeners() {
        this.noNetworkLayout.setOnClickListener(new LotteryRefreshClickListener(this));
    }

    private void initViews() {
        setupHeader();
        setHeaderTitle(getResources().getString(R.string.gold_coin_lottery_activity_text));
        setupHeaderBack();
        this.progressView = findViewById(R.id.progress);
        this.noNetworkLayout = findViewById(R.id.no_network_layout);
        this.loginPrompt = findViewById(R.id.login_prompt);
        this.loginPromptText = this.loginPrompt.findViewById(R.id.login_prompt_text);
        if (TextUtils.isEmpty(this.token)) {
            this.loginPrompt.setVisibility(View.VISIBLE);
            this.loginPromptText.setText(R.string.gold_coin_lottery_activity_text_2);
            this.loginPrompt.setOnClickListener(new LotteryLoginClickListener(this));
        } else {
            this.loginPrompt.setVisibility(View.GONE);
        }
        this.webView = (WebView) findViewById(R.id.web_view_2);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge under the name "jsbrige". Only its methods marked
        // @JavascriptInterface can be called.
        this.webView.addJavascriptInterface(new JsBridge(this.context), "jsbrige");
        this.webView.setWebViewClient(new LotteryWebViewClient(this));
        // The network is checked only here; if the network comes back later, the page does not
        // load on its own.
        this.loaded = NetworkUtil.getNetworkType(this.context) != 0;
        if (this.loaded) {
            this.url = "https://gift.example/app/game_lottery.do?token=" + this.token;
            this.webView.loadUrl(this.url);
            return;
        }
        this.webView.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onDestroy after the superclass call; the view is hidden before it is destroyed.
     */
    private void releaseWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.setVisibility(View.GONE);
            this.webView.destroy();
        }
    }

    public class JsBridge {
        public JsBridge(Context context) {
            // Overwrites the activity's context field with the context passed in; initViews passes
            // the activity itself.
            GoldCoinLotteryActivity.this.context = context;
        }

        @JavascriptInterface
        public void goCasebookCard() {
            String couponUrl2 = CasebookApi.couponUrl2;
            if (!TextUtils.isEmpty(GoldCoinLotteryActivity.this.token)) {
                // Adds the token with & when the URL already has a query and with ? otherwise.
                // With no token the URL is used unchanged.
                if (couponUrl2.contains("?")) {
                    couponUrl2 = couponUrl2 + "&";
                } else {
                    couponUrl2 = couponUrl2 + "?";
                }
                couponUrl2 = couponUrl2 + "token=" + GoldCoinLotteryActivity.this.token;
            }
            Intent intent = new Intent(GoldCoinLotteryActivity.this.context, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(couponUrl2));
            GoldCoinLotteryActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void goGoldTask() {
            Intent intent = new Intent(GoldCoinLotteryActivity.this.context, GoldCoinTaskListActivity.class);
            GoldCoinLotteryActivity.this.startActivity(intent);
        }
    }
}
