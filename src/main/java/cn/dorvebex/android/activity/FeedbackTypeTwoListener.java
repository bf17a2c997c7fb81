/*
 * Sets the feedback screen's pick target to 2, hides the soft keyboard and shows the pick dialog.
 * The target is assigned before showPickDialog runs, so it already holds 2 when the dialog
 * appears.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FeedbackTypeTwoListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackTypeTwoListener(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The sibling listener stores 3 in this same activity field, so this value tells the two
        // callers apart.
        activity.pickTarget = 2;
        activity.hideSoftInput(activity.inputMethodManager);
        activity.showPickDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
