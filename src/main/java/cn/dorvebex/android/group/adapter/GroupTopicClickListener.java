/*
 * Opens GroupTopicListActivity for the group of the post whose subject label was tapped, passing
 * the group as a serializable extra under the key group, then records the click for analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTopicClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final Topic item;

    GroupTopicClickListener(GroupMemberAdapter adapter, Topic item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // When the post has no group the extra is still added, holding null.
        bundle.putSerializable("group", item.group);
        Intent intent = new Intent(adapter.context, GroupTopicListActivity.class);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
