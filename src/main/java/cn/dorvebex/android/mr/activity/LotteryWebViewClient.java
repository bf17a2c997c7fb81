/*
 * WebViewClient for the lottery page. It checks each navigation URL for a "::"-separated app
 * command and keeps the WebView from loading any URL itself.
 */
package cn.dorvebex.android.mr.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 奖券活动，网页页面
 */
class LotteryWebViewClient extends WebViewClient {
    final LotteryDrawActivity activity;

    LotteryWebViewClient(LotteryDrawActivity paramLotteryDrawActivity) {
        this.activity = paramLotteryDrawActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Example: appcmd::activity_package::success::x splits into four parts. The first
            // three are matched case-insensitively and the fourth can be anything.
            String[] urlArray = url.split("::");
            if ((urlArray.length == 4) && (urlArray[0].equalsIgnoreCase("appcmd"))
                    && (urlArray[1].equalsIgnoreCase("activity_package")) && (urlArray[2].equalsIgnoreCase("success"))) {
                try {
                    // A match only sets packageResult to 1 on the activity; nothing else happens
                    // here.
                    activity.packageResult = 1;
                } catch (Exception e) {
                }
            }
        }
        // Returns true for every URL, command or not, so the WebView never navigates on its own.
        return true;
    }


}
