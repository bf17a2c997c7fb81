/*
 * OK-button handler for the JavaScript alert dialog: it confirms the stored JsResult, which lets
 * the page's alert() call return, and then reports the dialog click to Sensors analytics.
 */
package cn.dorvebex.android.mr.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** JS alert 的确定按钮 **/
class JsResultConfirmListener implements DialogInterface.OnClickListener {
    final JsResult result;

    JsResultConfirmListener(JsResult result) {
        this.result = result;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Without this confirm the page script would stay blocked on its alert() call.
        result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
