/*
 * Opens the group topic list for the group that owns the current topic, passing that group under
 * the key "group", then reports the click to the analytics helper. activity.topic must be set
 * before any click, or reading its group throws.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupEntryClickListener implements View.OnClickListener {
    private final TopicPostListActivity activity;

    GroupEntryClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View source) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", activity.topic.group);
        Intent intent = new Intent(activity.activity, GroupTopicListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(source);
    }
}
