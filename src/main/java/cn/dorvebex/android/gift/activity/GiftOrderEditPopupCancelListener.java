/*
 * Bound to a SubmitOrderTask rather than to the activity. On click it dismisses the activity's
 * error dialog through owner.activity and then calls the task's openExchange.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderEditPopupCancelListener implements View.OnClickListener {
    final GiftOrderEditActivity.SubmitOrderTask owner;

    GiftOrderEditPopupCancelListener(GiftOrderEditActivity.SubmitOrderTask owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // errorDialog is dismissed without a null check, so this listener must only be attached
        // once that dialog exists.
        owner.activity.errorDialog.dismiss();
        owner.openExchange();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
