/*
 * Opens the address edit screen to add a new address. The list's address type goes into the bundle
 * under "address_type", and the screen is started for a result with request code 2.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AddAddressClickListener implements View.OnClickListener {
    final GiftAddressListActivity activity;

    AddAddressClickListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("address_type", activity.addressType);
        Intent intent = new Intent(activity.context, GiftAddressEditActivity.class);
        intent.putExtras(bundle);
        // Request code 2 keeps this add flow apart from editing an existing address, which the row
        // listener starts with code 3.
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
