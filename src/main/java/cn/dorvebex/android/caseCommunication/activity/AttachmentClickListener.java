/*
 * Opens one of the case's QA videos when its view is tapped, then records the click for Sensors
 * Data.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AttachmentClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;
    final int index;

    AttachmentClickListener(CaseDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // index is fixed at construction, so qaVideos must still hold that position at tap time or
        // get throws.
        activity.openVideo(activity.caseDetail.qaVideos.get(index));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
