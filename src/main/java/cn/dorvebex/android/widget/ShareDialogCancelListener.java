/*
 * Dismisses the share dialog's Dialog when the cancel view is clicked, then records the click
 * through the analytics auto-track helper.
 */
package cn.dorvebex.android.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShareDialogCancelListener implements View.OnClickListener {
    final ShareDialog shareDialog;

    ShareDialogCancelListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        shareDialog.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
