/*
 * Replaces the WebView's JavaScript alert with a native, non-cancelable dialog that shows the
 * page's message. The JsResult is confirmed when the dialog's button is pressed.
 */
package cn.dorvebex.android.account.fragment;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsAlertChromeClient extends WebChromeClient {
    final WebViewDialogFragment fragment;

    JsAlertChromeClient(WebViewDialogFragment webViewDialogFragment) {
        this.fragment = webViewDialogFragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(this.fragment.activity).setTitle("提示：").setMessage(message).setPositiveButton(17039370, new JsAlertConfirmListener(this, result)).setCancelable(false).create().show();
        // Returning true tells the WebView that the alert is handled here, so it shows no default
        // dialog.
        return true;
    }
}
