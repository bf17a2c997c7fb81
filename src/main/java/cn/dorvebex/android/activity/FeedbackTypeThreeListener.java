/*
 * Sets the feedback screen's pick target to 3, hides the soft keyboard and shows the pick dialog.
 * The target is assigned before showPickDialog runs, so it already holds 3 when the dialog
 * appears.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FeedbackTypeThreeListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackTypeThreeListener(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The sibling listener stores 2 in this same activity field, so this value tells the two
        // callers apart.
        activity.pickTarget = 3;
        activity.hideSoftInput(activity.inputMethodManager);
        activity.showPickDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
