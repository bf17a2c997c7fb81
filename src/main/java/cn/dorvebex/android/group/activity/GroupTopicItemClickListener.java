/*
 * Opens the post list for a tapped topic in the group topic list, passing the Topic as a
 * serializable "topic" extra, and reports every tap, header included, to the list-view
 * auto-tracker.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.discuss.model.Topic;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTopicItemClickListener implements AdapterView.OnItemClickListener {
    final GroupTopicListActivity activity;
    GroupTopicItemClickListener(GroupTopicListActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        int i = position - 1;
        // Tapping the header at position 0 gives -1, so it is only tracked; position 3 maps to
        // topics index 2.
        if (i < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        } else {
            // This assumes topics has at least i+1 entries; otherwise get throws
            // IndexOutOfBoundsException.
            Topic topic = activity.topics.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable("topic", topic);
            Intent intent = new Intent(activity.context, TopicPostListActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
}
