/*
 * Closes the order edit screen's unavailable dialog if one has been created, calls openBindOrWeb
 * on the same activity, and then reports the click to analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissAndRefreshClickListener implements View.OnClickListener {
    final GiftOrderEditActivity activity;

    DismissAndRefreshClickListener(GiftOrderEditActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The null check lets this listener run even when that dialog was never built.
        if (this.activity.unavailableDialog != null) {
            this.activity.unavailableDialog.dismiss();
        }
        // openBindOrWeb runs whether or not a dialog was showing.
        this.activity.openBindOrWeb();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
