/*
 * Answers a JavaScript dialog raised through the activity's FullscreenChromeClient: the button
 * press confirms the stored JsResult, then the dialog click is recorded for analytics.
 */
package cn.dorvebex.android.casebook.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsResultConfirmListener implements DialogInterface.OnClickListener {

    final CaseBookWebViewActivity.FullscreenChromeClient owner;

    final JsResult result;

    JsResultConfirmListener(CaseBookWebViewActivity.FullscreenChromeClient fullscreenChromeClient, JsResult jsResult) {
        owner = fullscreenChromeClient;
        result = jsResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        // Confirming lets the WebView resume the page script that is waiting on this dialog.
        result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }
}
