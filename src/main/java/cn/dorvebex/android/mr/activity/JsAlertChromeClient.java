/*
 * Replaces the WebView's default JavaScript alert with a native AlertDialog titled "提示：" that
 * shows the page's message.
 */
package cn.dorvebex.android.mr.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 相关推荐页面的 JS alert **/
class JsAlertChromeClient extends WebChromeClient {
    final MessageDetailActivity activity;

    JsAlertChromeClient(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog can't be cancelled and has only an OK button, so the only way to close it is
        // through JsResultConfirmListener, which releases the waiting alert.
        new AlertDialog.Builder(activity.context)
                .setTitle("提示：")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultConfirmListener(result))
                .setCancelable(false)
                .create().show();
        // Returning true tells WebView the alert is handled here, so it shows no dialog of its own
        // and waits for the JsResult.
        return true;
    }
}
