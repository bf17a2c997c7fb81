/*
 * Shows JavaScript alerts from the message detail page as a native dialog titled "提示：" that closes
 * only through its OK button.
 */
package cn.dorvebex.android.mr.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MessageDetailChromeClient extends WebChromeClient {
    final MessageDetailActivity messageActivity;

    MessageDetailChromeClient(MessageDetailActivity activity) {
        messageActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 模拟一个Alert确认框
        new AlertDialog.Builder(messageActivity.context)
                .setTitle("提示：")//设置对话框标题
                .setMessage(message)//设置显示的内容
                .setPositiveButton(android.R.string.ok, new JsConfirmClickListener2(this, result))
                .setCancelable(false)
                .create().show();
        // Returning true keeps the WebView from showing its own alert; the JsResult goes to the OK
        // button's listener.
        return true;
    }
}
