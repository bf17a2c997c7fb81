/*
 * Give-up button of the re-download dialog from showRedownloadDialog. It calls the helper
 * listener's onStart before closing the dialog, so the caller hears back even though nothing is
 * downloaded.
 */
package cn.dorvebex.android.guideline.download;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadDismissClickListener implements View.OnClickListener {
    final DownloadPdfHelper owner;

    DownloadDismissClickListener(DownloadPdfHelper helper) {
        this.owner = helper;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        this.owner.listener.onStart();
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
