/*
 * Closes the detail screen's option dialog when the bound view is clicked, then reports the click
 * to the analytics auto-track helper.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogDismissClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    DialogDismissClickListener(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // optionDialog must already exist on the activity; this listener neither creates nor
        // checks it.
        this.activity.optionDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
