/*
 * Joins the group after a footer tap. If the GroupTopicFragment already marks the user as joined,
 * the tap is only recorded. Otherwise a new GroupActionTask for the fragment's group id and the
 * member type is stored on the fragment and started.
 */
package cn.dorvebex.android.group.topic;

import android.view.View;

import cn.dorvebex.android.api.GroupApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FooterLoadClickListener implements View.OnClickListener {
    final GroupTopicFragment fragment;

    FooterLoadClickListener(GroupTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (fragment.joined) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        fragment.actionTask = fragment.new GroupActionTask(fragment.groupId, GroupApi.memberType);
        fragment.actionTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
