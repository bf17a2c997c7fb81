/*
 * Leaves the meeting search screen from its close control, hiding the soft keyboard before the
 * activity finishes, and reports the click to analytics.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MeetingSearchCloseClickListener implements View.OnClickListener {
    final MeetingSearchActivity activity;

    MeetingSearchCloseClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.hideKeyboard(activity.inputMethodManager);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
