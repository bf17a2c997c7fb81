/*
 * Confirm button of the network-type dialog in DownloadPdfHelper.checkWifiAndDownload. It holds
 * the same arguments and, once pressed, makes the same choice that method makes when no
 * confirmation is needed.
 */
package cn.dorvebex.android.guideline.download;

import android.view.View;

import cn.dorvebex.android.article.model.Guideline;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadClickListener implements View.OnClickListener {
    final DownloadPdfHelper owner;
    final Guideline guideline;
    final String url;
    final String statFrom;
    final String downloadUrl;

    DownloadClickListener(DownloadPdfHelper helper, Guideline guideline, String url, String statFrom, String downloadUrl) {
        this.owner = helper;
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

        // Type 8 matches the type set on records built by DownloadPdfHelper. A positive id means a
        // record for this guideline id, sub id and URL is already stored, so the user is asked
        // about downloading again instead of a new download starting.
        long existingId = this.owner.offlineStore.getGuidelineIdByKey(8, this.guideline.guidelineId, this.guideline.guidelineSubId, this.guideline.url);
        if (existingId > 0L) {
            this.owner.showRedownloadDialog(existingId, this.guideline, this.url, this.statFrom, this.downloadUrl);
        } else {
            this.owner.startService(this.guideline, this.url, this.statFrom, this.downloadUrl);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
