/*
 * Dialog-button handler that confirms the pending JavaScript alert so that the page's script
 * resumes.
 */
package cn.dorvebex.android.gift.detail;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JsAlertConfirmListener
  implements DialogInterface.OnClickListener
{
    final GiftDetailFragment2.AlertWebChromeClient chromeClient;
    /**
     * Result handed over by onJsAlert; it must be confirmed or cancelled for the page's script to
     * continue.
     */
    final JsResult result;

    JsAlertConfirmListener(GiftDetailFragment2.AlertWebChromeClient chromeClient, JsResult paramJsResult)
    {
      this.chromeClient = chromeClient;
      this.result = paramJsResult;
  }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialogInterface, int whichButton)
    {
        this.result.confirm();
      SensorsDataAutoTrackHelper.trackDialog(dialogInterface, whichButton);
    }
}
