/*
 * Handles the post button on the group topic list. It first refreshes the activity's cached login
 * state from the stored user token. A logged-out user is sent to the login screen with request
 * code 1. A logged-in user gets the post editor with the current group and request code 2, and the
 * click is logged to two analytics services.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTopicPostClickListener implements View.OnClickListener {
    final GroupTopicListActivity activity;
    GroupTopicPostClickListener(GroupTopicListActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the logged-out state is rechecked: a non-empty stored token is cached in userToken
        // and sets loggedIn, so a login made elsewhere is picked up here.
        if (!activity.loggedIn) {
            activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(activity.userToken)) {
                activity.loggedIn = true;
            }
        }

        if (!activity.loggedIn) {
            Intent intent = LoginHelper.buildLoginIntent(
                    activity.context, "group_topic_list", "圈子-帖子列表-发帖", null);
            // The helper may return null; then no screen opens, but the click is still tracked.
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            Intent intent = new Intent(activity.context, PostEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("group", activity.group);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
            StatService.onEvent(activity.context,
                    AnalyticsEvents.groupTopicListPostClick, "group", 1);
            SensorsDataAPI.sharedInstance(activity.context)
                    .track(AnalyticsEvents.groupTopicListPostClick, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
