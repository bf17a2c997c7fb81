/*
 * Dismisses the activity's optionsDialog when clicked and records the click, leaving the cart as
 * it is.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShoppingCartSecondDialogDismissListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    ShoppingCartSecondDialogDismissListener(GiftShoppingCartActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // optionsDialog has to be set on the activity before this listener can fire.
        activity.optionsDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
