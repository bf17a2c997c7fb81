/*
 * Cancel button of the network confirmation dialog from checkWifiAndDownload. It only closes the
 * helper's dialog, if there is one, and logs the click.
 */
package cn.dorvebex.android.guideline.download;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final DownloadPdfHelper owner;

    DismissClickListener(DownloadPdfHelper helper) {
        this.owner = helper;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
