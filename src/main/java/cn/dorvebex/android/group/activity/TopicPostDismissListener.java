/*
 * Closes the post-list activity's prompt dialog on click and reports the click to analytics;
 * promptDialog must already exist when the listener fires.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostDismissListener implements View.OnClickListener{

    final TopicPostListActivity topicPostActivity;

    TopicPostDismissListener(TopicPostListActivity topicPostActivity) {
        this.topicPostActivity = topicPostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        topicPostActivity.promptDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
