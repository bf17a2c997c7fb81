/*
 * Closes the comment-editing screen when the view is clicked, then reports the click to the
 * Sensors Analytics auto-track helper.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueCommentCloseListener implements View.OnClickListener {

    final ArgueCommentEditActivity activity;

    ArgueCommentCloseListener(ArgueCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.finish();
        // The click is reported after finish(), which only schedules the screen's teardown.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
