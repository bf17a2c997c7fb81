/*
 * Opens the post-comment screen's photo picker when its view is tapped, then records the click for
 * Sensors Data.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostClickListener implements View.OnClickListener {

    final PostCommentActivity activity;

    PostClickListener(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.openPhotoPicker();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
