/*
 * Starts writing a new post in the current group, sending the user to login first when needed. A
 * true loggedIn flag on the fragment is taken as is. When it is false, the user token is read
 * again from preferences and the flag is set if one is found, so a login completed elsewhere is
 * picked up. Results come back to the fragment with request code 1 for login and 2 for the new
 * post.
 */
package cn.dorvebex.android.group.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.group.activity.PostEditActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class PostButtonClickListener implements View.OnClickListener {
    final GroupTopicFragment fragment;

    PostButtonClickListener(GroupTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!this.fragment.loggedIn) {
            this.fragment.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(this.fragment.userToken)) {
                this.fragment.loggedIn = true;
            }
        }
        if (!this.fragment.loggedIn) {
            Intent intent = LoginHelper.loginIntent(this.fragment.activityContext, "group_topic_list", "圈子-帖子列表-发帖", null);
            if (intent != null) {
                this.fragment.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Intent editIntent = new Intent(this.fragment.activityContext, PostEditActivity.class);
        Bundle bundle = new Bundle();
        // The group goes into the editor as its only extra.
        bundle.putSerializable("group", this.fragment.group);
        editIntent.putExtras(bundle);
        this.fragment.startActivityForResult(editIntent, 2);
        // The same event goes to two analytics services: Baidu StatService with label group and
        // count 1, and Sensors Data with no properties.
        StatService.onEvent(this.fragment.activityContext, AnalyticsEvents.GROUP_POST_CLICK, "group", 1);
        SensorsDataAPI.sharedInstance(this.fragment.activityContext).track(AnalyticsEvents.GROUP_POST_CLICK, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
