/*
 * Confirms the pending JsResult when the dialog button this listener is attached to is clicked, so
 * the page's confirm() call returns true, and then reports the click to the analytics helper.
 */
package cn.dorvebex.android.mr.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** JS confirm 的点击事件 **/
class JsConfirmClickListener2 implements DialogInterface.OnClickListener {

    final MessageDetailChromeClient host;
    final JsResult result;

    JsConfirmClickListener2(MessageDetailChromeClient chromeClient, JsResult jsResult) {
        host = chromeClient;
        result = jsResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Any button that uses this listener resolves the page's confirm() as true; the host field
        // is not read here.
        result.confirm();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

}
