/*
 * Click handler for the post editor's back label: it closes the editor through its finish, which
 * plays the slide-down animation, then reports the click to the Sensors Data tracking helper.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostEditBackClickListener implements View.OnClickListener {

    final PostEditActivity activity;

    PostEditBackClickListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
