/*
 * Opens the group picker from the post editor. It records the event with both Baidu Mobile
 * Statistics and Sensors Analytics, then sends the auto-track click report.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupSelectListener implements View.OnClickListener {

    final PostEditActivity activity;

    GroupSelectListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 选择圈子
        Intent intent = new Intent(activity.activity, GroupSelectActivity.class);
        // The picker's result is delivered to the editor's onActivityResult tagged with request
        // code 1003.
        activity.startActivityForResult(intent, 1003);
        // The Baidu event is sent with label "group" and an accumulated count of 1.
        StatService.onEvent(activity.activity, AnalyticsEvents.groupPostEditSelectGroup, "group", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.groupPostEditSelectGroup, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
