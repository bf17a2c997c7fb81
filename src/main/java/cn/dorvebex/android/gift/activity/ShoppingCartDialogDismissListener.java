/*
 * Dismisses the activity's messageDialog when clicked and records the click; nothing else in the
 * cart changes.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShoppingCartDialogDismissListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    ShoppingCartDialogDismissListener(GiftShoppingCartActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // messageDialog must already be assigned on the activity when this runs.
        activity.messageDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
