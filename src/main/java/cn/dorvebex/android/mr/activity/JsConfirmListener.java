/*
 * Dialog button handler used by the web view's chrome client for a JavaScript dialog: pressing the
 * button confirms the pending JsResult, then logs the dialog click.
 */
package cn.dorvebex.android.mr.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsConfirmListener implements DialogInterface.OnClickListener {
    final MrWebViewActivity.CustomViewChromeClient owner;
    final JsResult result;

    JsConfirmListener(MrWebViewActivity.CustomViewChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Confirming answers the page's waiting script call; each JsResult is meant to be answered
        // once.
        this.result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
