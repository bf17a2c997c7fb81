/*
 * Opens the group topic list for the group of the thread held by the post adapter, passing that
 * group under "group". The thread is read from the adapter at click time, so the group comes from
 * whatever thread the adapter holds then.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.group.activity.GroupTopicListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicGroupClickListener implements View.OnClickListener {
	final PostAdapter owner;

	TopicGroupClickListener(PostAdapter owner) {
		this.owner = owner;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", owner.thread.group);
		Intent i = new Intent(owner.activity, GroupTopicListActivity.class);
		i.putExtras(bundle);
		owner.activity.startActivity(i);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
