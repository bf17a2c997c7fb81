/*
 * Shows the reward lottery page for one message in a WebView. The page is loaded with the message
 * id from the "msgid" extra and the user token from preferences, and page events go through
 * LotteryWebViewClient and LotteryWebChromeClient. The close button is wired to
 * LotteryCloseListener, and the WebView is destroyed with the activity.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 消息奖励抽奖（红包）网页
 */
public class LotteryDrawActivity extends BaseCompatActivity {
    Context context;
    // 页面回传 appcmd::activity_package::success 后为 1
    int packageResult = 0;
    // 1：已抽奖，返回时通知消息页刷新
    int lotteryState = 0;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_draw);
        context = this;
        // If the "msgid" extra is missing, 0 is sent as the message id.
        long msgId = getIntent().getLongExtra("msgid", 0);
        String userToken = PrefsHolder.userPrefs.getString("user_token", "");
        findViewById(R.id.close_button).setOnClickListener(new LotteryCloseListener(this));
        webView = findViewById(R.id.lottery_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on before loadUrl so the lottery page's scripts
        // run from the first load.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LotteryWebViewClient(this));
        webView.setWebChromeClient(new LotteryWebChromeClient(this));
        // For example, msgid 42 gives MrApi.showPackageUrl + "?msgid=42&token=" followed by the
        // stored token; with no saved token the parameter is sent empty.
        webView.loadUrl(MrApi.showPackageUrl + "?msgid=" + msgId + "&token=" + userToken);
        // Set as soon as the page load is started, so any launch that reaches the end of onCreate
        // counts as drawn.
        lotteryState = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared after destroy so the WebView is never destroyed twice.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
