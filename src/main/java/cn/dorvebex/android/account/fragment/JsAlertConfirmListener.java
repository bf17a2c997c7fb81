/*
 * Button handler for the alert dialog built by JsAlertChromeClient. Confirming the stored JsResult
 * lets the page's waiting alert() call return, and the dialog click is then reported to analytics.
 */
package cn.dorvebex.android.account.fragment;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsAlertConfirmListener implements DialogInterface.OnClickListener {
    final JsAlertChromeClient chromeClient;
    final JsResult result;

    JsAlertConfirmListener(JsAlertChromeClient jsAlertChromeClient, JsResult jsResult) {
        this.chromeClient = jsAlertChromeClient;
        this.result = jsResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is non-cancelable and has only this button, so this call is the one path that
        // resolves the result.
        this.result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
