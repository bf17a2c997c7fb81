/*
 * Builds and shows the share dialog for the gift on the detail screen; clicks made before the gift
 * has loaded do nothing but get tracked.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProductActionClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    ProductActionClickListener(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // gift is null until it has loaded, so returning early avoids building a dialog with no
        // data.
        if (this.activity.gift == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        GiftDetailActivity giftDetailActivity = this.activity;
        // The share dialog is created again on every click, just before it is shown.
        giftDetailActivity.createShareDialog(giftDetailActivity.gift);
        giftDetailActivity.shareDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
