/*
 * Closes the region picker when its close control is tapped. It sets RESULT_OK without a result
 * Intent, so the caller gets no region bean in return, unlike the item-click path.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftAddressRegionJdCloseListener implements View.OnClickListener {
    final GiftAddressRegionJdActivity activity;

    GiftAddressRegionJdCloseListener(GiftAddressRegionJdActivity giftAddressRegionJdActivity) {
        this.activity = giftAddressRegionJdActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
