/*
 * Opens a region picker for result with request code 2 and passes the current giftAddress.area as
 * "giftAddressRegionBean". Address type "jd" picks GiftAddressRegionJdActivity. Any other type
 * picks GiftAddressRegionActivity, starting at level 1.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** region select click listener */
class RegionSelectClickListener implements View.OnClickListener {
    final GiftAddressEditActivity activity;
    RegionSelectClickListener(GiftAddressEditActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftAddressRegionBean", activity.giftAddress.area);
        Intent i;
        // Calling equals on the literal means a null addressType falls through to the generic
        // picker instead of throwing.
        if ("jd".equals(activity.addressType)) {
            i = new Intent(activity.context, GiftAddressRegionJdActivity.class);
        } else {
            i = new Intent(activity.context, GiftAddressRegionActivity.class);
            i.putExtra("level", 1);
        }
        i.putExtras(bundle);
        // The result comes back to the activity's onActivityResult with request code 2, which must
        // match there.
        activity.startActivityForResult(i, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
