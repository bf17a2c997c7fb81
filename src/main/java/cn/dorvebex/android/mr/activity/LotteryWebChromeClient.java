/*
 * WebChromeClient for LotteryDrawActivity's page. It replaces the WebView's default JavaScript
 * alert with a native AlertDialog that has a single OK button.
 */
package cn.dorvebex.android.mr.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 奖券活动，网页页面
 */
class LotteryWebChromeClient extends WebChromeClient {
    final LotteryDrawActivity activity;

    LotteryWebChromeClient(LotteryDrawActivity lotteryDrawActivity) {
        this.activity = lotteryDrawActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Not cancelable, so the dialog can only close through OK, and that button's listener
        // confirms the JsResult.
        AlertDialog alertDialog = new AlertDialog.Builder(activity.context).setTitle("提示：").setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false).create();
        alertDialog.show();
        // Returning true tells the WebView the alert is handled here and suppresses its built-in
        // dialog.
        return true;
    }
}
