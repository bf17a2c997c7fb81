/*
 * Handles the OK button of the JavaScript alert dialog. It confirms the pending JsResult so the
 * page's alert() call returns, then reports the dialog click to the analytics tracking helper.
 */
package cn.dorvebex.android.gift.detail;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsAlertClickListener implements DialogInterface.OnClickListener {

    final GiftDetailFragment.AlertChromeClient chromeClient;
    final JsResult result;

    JsAlertClickListener(GiftDetailFragment.AlertChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
