/*
 * Cancel button of the coupon prompt built by CouponCountCallback. It closes the dialog, loads the
 * article detail without spending a coupon, and then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CouponCancelClickListener implements View.OnClickListener {
    final CouponCountCallback owner;

    CouponCancelClickListener(CouponCountCallback callback) {
        this.owner = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        this.owner.activity.downloadDialog.dismiss();
        this.owner.activity.fetchArticleDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
