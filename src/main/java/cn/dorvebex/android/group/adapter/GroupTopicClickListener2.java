/*
 * Opens the group topic list for the group of a topic tapped in UserListAdapter. The group goes in
 * as a Serializable extra under "group", and the activity starts from the adapter's context. The
 * click is then reported to Sensors analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTopicClickListener2 implements View.OnClickListener {
	final UserListAdapter adapter;
	final Topic topic;

	GroupTopicClickListener2(UserListAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", topic.group);
		Intent i = new Intent(adapter.context, GroupTopicListActivity.class);
		i.putExtras(bundle);
		adapter.context.startActivity(i);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
