/*
 * A click opens the post editor's photo picker through openPhotoPicker and then reports the click
 * to Sensors Analytics; nothing is submitted here.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostEditSubmitListener implements View.OnClickListener {

    final PostEditActivity activity;

    PostEditSubmitListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.openPhotoPicker();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
