/*
 * Dismisses the home screen's category popup when its close control is clicked, then reports the
 * click to SensorsData. Unlike the dismiss listener, it calls dismiss without first checking
 * isShowing.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomePopupCloseListener implements View.OnClickListener {
    final GiftHomeActivity homeActivity;

    GiftHomePopupCloseListener(GiftHomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        homeActivity.categoryPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
