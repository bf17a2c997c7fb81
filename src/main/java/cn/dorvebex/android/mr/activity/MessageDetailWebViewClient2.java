/*
 * Adds nothing to MessageDetailBridgeClient beyond passing the activity to it, so the survey
 * WebView uses exactly the bridge handling of its parent class.
 */
package cn.dorvebex.android.mr.activity;

/** 调研页面（thirdWebView）：与相关页面一样处理 "ymt::close" 指令 **/
class MessageDetailWebViewClient2 extends MessageDetailBridgeClient {

    MessageDetailWebViewClient2(MessageDetailActivity activity) {
        super(activity);
    }
}
