/*
 * Opens GiftAddressListActivity from the order edit screen, passing the order's thirdType under
 * the key "address_type" and waiting for a result.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderAddressListListener implements View.OnClickListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderAddressListListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("address_type", orderActivity.thirdType);
        Intent aIntent = new Intent(orderActivity.context, GiftAddressListActivity.class);
        aIntent.putExtras(bundle);
        // Request code 2 differs from the 3 used by the edit listener, so the order screen can
        // tell which screen returned.
        orderActivity.startActivityForResult(aIntent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
