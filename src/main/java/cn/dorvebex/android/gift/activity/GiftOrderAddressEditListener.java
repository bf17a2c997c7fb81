/*
 * Opens GiftAddressEditActivity from the order edit screen. It passes the order's thirdType under
 * the key "address_type" and waits for a result.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderAddressEditListener implements View.OnClickListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderAddressEditListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // thirdType may be null, and Bundle stores a null string value as it is.
        bundle.putString("address_type", orderActivity.thirdType);
        Intent aIntent = new Intent(orderActivity.context, GiftAddressEditActivity.class);
        aIntent.putExtras(bundle);
        // Request code 3 keeps this result apart from the address list's code 2 when either screen
        // returns to the order screen.
        orderActivity.startActivityForResult(aIntent, 3);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
