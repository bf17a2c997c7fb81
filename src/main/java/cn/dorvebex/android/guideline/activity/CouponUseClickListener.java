/*
 * Use button of the coupon prompt. It closes the dialog and opens the file detail for the
 * activity's first file, but only when the login, network and profile checks in DownloadPdfHelper
 * pass.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CouponUseClickListener implements View.OnClickListener {
    final CouponCountCallback owner;

    CouponUseClickListener(CouponCountCallback callback) {
        this.owner = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        this.owner.activity.downloadDialog.dismiss();
        if (this.owner.activity.downloadManager.checkLoginAndNetwork()) {
            GuidelineDetailActivity.startFileDetail(this.owner.activity, this.owner.activity.firstFile);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
