/*
 * Closes the home screen's category popup on click, but only while it is showing. A click when the
 * popup is already hidden does nothing beyond the SensorsData tracking call.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomePopupDismissListener implements View.OnClickListener {
    final GiftHomeActivity homeActivity;

    GiftHomePopupDismissListener(GiftHomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (homeActivity.categoryPopup.isShowing()) {
            homeActivity.categoryPopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
