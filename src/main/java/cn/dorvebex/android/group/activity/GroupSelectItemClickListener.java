/*
 * Ends the group picker when a row is tapped. The chosen group from the given category is put in a
 * bundle under the key group and returned with RESULT_OK, then the activity finishes.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.discuss.model.GroupCategory;
import cn.dorvebex.android.discuss.model.TopicGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 圈子 item 点击监听
class GroupSelectItemClickListener implements AdapterView.OnItemClickListener {

    final GroupSelectActivity activity;
    final GroupCategory groupResult;

    GroupSelectItemClickListener(GroupSelectActivity activity, GroupCategory groupResult) {
        this.activity = activity;
        this.groupResult = groupResult;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        // position maps straight into the category's groups list, so the adapter must list the
        // groups in that same order.
        TopicGroup group = groupResult.groups.get(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        Intent i = new Intent();
        i.putExtras(bundle);

        activity.setResult(Activity.RESULT_OK, i);
        // The result is set before finish so that it is delivered to the caller; finish only
        // schedules closing, so the tracking call after it still runs.
        activity.finish();
        SensorsDataAutoTrackHelper.trackListView(arg0, view, position);
    }
}
