package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Handles the first feedback image slot by setting pickTarget to 1 and then opening the shared
 * pick dialog.
 */
class FeedbackRefreshClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackRefreshClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickTarget = 1;
        activity.hideSoftInput(activity.inputMethodManager);
        activity.showPickDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
