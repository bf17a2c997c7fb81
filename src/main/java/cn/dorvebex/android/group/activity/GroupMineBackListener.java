/*
 * Handles the back button of the my-groups screen. When groupsChanged is set, it stores the user's
 * group list as the RESULT_OK result. It then finishes the activity and reports the click to
 * analytics.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 点击返回按钮的事件监听
class GroupMineBackListener implements View.OnClickListener {

    final GroupMineActivity activity;

    GroupMineBackListener(GroupMineActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //当圈子发生改变时，返回圈子列表
        if (activity.groupsChanged) {
            Bundle bundle = new Bundle();

            bundle.putSerializable("user_group_list", activity.userGroups);

            Intent intent = new Intent();
            intent.putExtras(bundle);

            // With no change, no result is set here, so the caller gets whatever result the
            // activity already had.
            activity.setResult(Activity.RESULT_OK, intent);

        }

        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
