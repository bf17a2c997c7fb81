/*
 * Performs the same two steps as the popup cancel listener: it dismisses the owning task's
 * activity errorDialog and then calls openExchange on that SubmitOrderTask.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderEditPopupConfirmListener implements View.OnClickListener {
    final GiftOrderEditActivity.SubmitOrderTask owner;

    GiftOrderEditPopupConfirmListener(GiftOrderEditActivity.SubmitOrderTask owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // There is no null check here, so errorDialog must already exist when this listener is
        // attached.
        owner.activity.errorDialog.dismiss();
        owner.openExchange();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
