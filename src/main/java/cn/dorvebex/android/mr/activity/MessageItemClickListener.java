/*
 * Item click handler for GoldTaskListActivity. It turns the tapped row position into an index into
 * the activity's messages. It copies that TaskItem's id and title into a new MessageData and opens
 * MessageDetailActivity for a result with request code 1.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.model.TaskItem;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final GoldTaskListActivity activity;

    MessageItemClickListener(GoldTaskListActivity paramMessageListActivity) {
        this.activity = paramMessageListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions include header rows. For example, with one header, position 3 maps to
        // messages index 2.
        int index = position - this.activity.listView.getHeaderViewsCount();
        // A negative index means a header row was tapped, so only the analytics call runs.
        if (index < 0) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }

        TaskItem item = (TaskItem) this.activity.messages.get(index);

        MessageData data = new MessageData();
        data.id = item.id;
        data.title = item.title;

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        // The item's extra value travels beside the MessageData under the "from" key.
        bundle.putString("from", item.extra);

        Intent intent = new Intent(this.activity.activity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        // The detail screen's result returns to GoldTaskListActivity under request code 1.
        this.activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
