/*
 * Confirm-button listener for a JavaScript dialog raised through the web activity's chrome
 * handler: it confirms the held JsResult and then logs the dialog click.
 */
package cn.dorvebex.android.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsResultConfirmListener implements DialogInterface.OnClickListener {

    final ViewWebActivity.WebChromeHandler chromeHandler;
    final JsResult result;

    JsResultConfirmListener(ViewWebActivity.WebChromeHandler chromeHandler, JsResult result) {
        this.chromeHandler = chromeHandler;
        this.result = result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // A WebView page script stays blocked until its JsResult is confirmed or cancelled, so
        // this call is what lets the page continue.
        result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
