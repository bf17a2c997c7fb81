package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens GroupTopicListActivity with item.group as a Serializable under "group". It still launches
 * when group is null, and the extra is then null.
 */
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
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("group", item.group);
        Intent intent2 = new Intent(adapter.context, GroupTopicListActivity.class);
        intent2.putExtras(bundle2);
        adapter.context.startActivity(intent2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
