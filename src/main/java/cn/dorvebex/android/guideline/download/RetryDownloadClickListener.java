/*
 * Confirm button of the re-download dialog. It closes the dialog, marks the stored record with the
 * given id as deleted, and starts PdfDownLoadService with the same guideline and URLs.
 */
package cn.dorvebex.android.guideline.download;

import android.view.View;

import cn.dorvebex.android.article.model.Guideline;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryDownloadClickListener implements View.OnClickListener {
    final DownloadPdfHelper owner;
    final long taskId;
    final Guideline guideline;
    final String url;
    final String statFrom;
    final String downloadUrl;

    RetryDownloadClickListener(DownloadPdfHelper helper, long taskId, Guideline guideline, String url, String statFrom, String downloadUrl) {
        this.owner = helper;
        this.taskId = taskId;
        this.guideline = guideline;
        this.url = url;
        this.statFrom = statFrom;
        this.downloadUrl = downloadUrl;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

        // taskId is the id that getGuidelineIdByKey returned when the dialog was built. The
        // service then saves the guideline again through saveGuideline.
        this.owner.offlineStore.markGuidelineDeleted(this.taskId);
        this.owner.startService(this.guideline, this.url, this.statFrom, this.downloadUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
