/*
 * Positive-button handler for the alert dialog built by LotteryWebChromeClient. Confirming the
 * stored JsResult lets the page's pending JavaScript dialog return, and the click is then reported
 * to Sensors Data analytics.
 */
package cn.dorvebex.android.mr.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 网页中弹出消息框，点击确定
 */
class JsAlertOkListener implements DialogInterface.OnClickListener {
    final LotteryWebChromeClient client;
    final JsResult result;

    JsAlertOkListener(LotteryWebChromeClient paramLotteryWebChromeClient, JsResult paramJsResult) {
        this.client = paramLotteryWebChromeClient;
        this.result = paramJsResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Without confirm or cancel, the WebView keeps the page's script waiting on the dialog.
        this.result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
