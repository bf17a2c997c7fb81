/*
 * Dialog button handler tied to MessageDetailActivity's FullScreenChromeClient. It resolves the
 * pending JavaScript dialog as accepted by confirming its JsResult, then records the click with
 * Sensors Data.
 */
package cn.dorvebex.android.mr.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 网页中弹出消息确认框，点击确认
 */
class JsConfirmClickListener3 implements DialogInterface.OnClickListener {
    final MessageDetailActivity.FullScreenChromeClient client;
    final JsResult result;

    JsConfirmClickListener3(MessageDetailActivity.FullScreenChromeClient paramFullScreenChromeClient, JsResult paramJsResult) {
        this.client = paramFullScreenChromeClient;
        this.result = paramJsResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // The page's script stays blocked until this JsResult is confirmed or cancelled, so every
        // button on the dialog must end it.
        this.result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
