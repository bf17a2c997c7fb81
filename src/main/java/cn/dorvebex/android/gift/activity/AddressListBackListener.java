/*
 * Back action for the address list: it finishes the activity, first setting RESULT_FIRST_USER when
 * the changed flag equals 1 so the caller can tell the list was modified.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AddressListBackListener implements View.OnClickListener {
    final GiftAddressListActivity activity;

    AddressListBackListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any other flag value leaves the result as it was before finishing.
        if (activity.changed == 1) {
            activity.setResult(Activity.RESULT_FIRST_USER);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
